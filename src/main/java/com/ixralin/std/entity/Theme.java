/*
 * Holds a theme's branding and look settings as a plain serializable bean. Top-level strings cover
 * values such as app name, icon, splash and colours, and nested Author, Startup, Login, Common and
 * Activity beans hold grouped settings. Nothing is validated or given a default, so any field
 * never set stays null. toString renders a subset of these values as a theme XML document. It
 * needs author, startup and login filled in, with at least four startup items.
 */
package com.ixralin.std.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes it, and instances serialized before the change will not read back.
 */
public class Theme implements Serializable {
	private Author author;
	private String brand;
	private String type;
	private String appid;
	private String appkey;
	private String packagename;
	private String appname;
	private String appicon;
	private String splash;
	private String splashfontcolor;
	private String splashbgcolor;
	private String startupbgcolor;
	private String logo;
	private String navigationbar;
	/**
	 * toString reads items 0 to 3 of this list by index, so the list must hold at least four
	 * items; any beyond the fourth are not written.
	 */
	private Startup startup;
	private String about;
	private Login login;
	/**
	 * This is the nested Theme.Common declared below, not com.ixralin.std.config.Common.
	 */
	private Common common;
	private Activity activity;
	
	/**
	 * Getters return the stored nested object itself, so changes made through it alter this Theme
	 * directly.
	 */
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	public Common getCommon() {
		return common;
	}
	public void setCommon(Common common) {
		this.common = common;
	}
	
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getAppkey() {
		return appkey;
	}
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getAppicon() {
		return appicon;
	}
	public void setAppicon(String appicon) {
		this.appicon = appicon;
	}
	public String getSplash() {
		return splash;
	}
	public void setSplash(String splash) {
		this.splash = splash;
	}
	public String getSplashfontcolor() {
		return splashfontcolor;
	}
	public void setSplashfontcolor(String splashfontcolor) {
		this.splashfontcolor = splashfontcolor;
	}
	public String getSplashbgcolor() {
		return splashbgcolor;
	}
	public void setSplashbgcolor(String splashbgcolor) {
		this.splashbgcolor = splashbgcolor;
	}
	public String getStartupbgcolor() {
		return startupbgcolor;
	}
	public void setStartupbgcolor(String startupbgcolor) {
		this.startupbgcolor = startupbgcolor;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getNavigationbar() {
		return navigationbar;
	}
	public void setNavigationbar(String navigationbar) {
		this.navigationbar = navigationbar;
	}
	
	public String getAbout() {
		return about;
	}
	public void setAbout(String about) {
		this.about = about;
	}
	
	public Author getAuthor() {
		return author;
	}
	public void setAuthor(Author author) {
		this.author = author;
	}
	public Startup getStartup() {
		return startup;
	}
	public void setStartup(Startup startup) {
		this.startup = startup;
	}
	public Login getLogin() {
		return login;
	}
	public void setLogin(Login login) {
		this.login = login;
	}

	/**
	 * toString writes companyname into the name element of the author block; there is no separate
	 * author name field.
	 */
	public static class Author implements Serializable {
		private String companyname;
		private String email;
		private String url;
		public String getCompanyname() {
			return companyname;
		}
		public void setCompanyname(String companyname) {
			this.companyname = companyname;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}
	}
	/**
	 * Because the field is typed as the List interface, a Startup serializes only if the list
	 * assigned to it is itself serializable.
	 */
	public static class Startup implements Serializable {
		private List<String> item;

		public List<String> getItem() {
			return item;
		}

		/**
		 * Keeps the caller's list as it is rather than a copy, so later changes to that list show
		 * up through getItem and in toString.
		 */
		public void setItem(List<String> item) {
			this.item = item;
		}
	}
	/**
	 * Several field names echo Login's with a common prefix, such as button, inputframebg and the
	 * password eyes pair. The two beans are set independently, so changing one never affects the
	 * other.
	 */
	public static class Common implements Serializable {
		private String commoninputframebg;
		private String commonchecked;
		private String commonnormal;
		private String commonbutton;
		private String commonbuttoncolor;
		private String commonauthcodebutton;
		private String commonadddeviceheight;
		private String commonadddevicebutton;
		private String commonpasswordeyeschecked;
		private String commonpasswordeyesnormal;
		
		
		public String getCommoninputframebg() {
			return commoninputframebg;
		}
		public void setCommoninputframebg(String commoninputframebg) {
			this.commoninputframebg = commoninputframebg;
		}
		public String getCommonchecked() {
			return commonchecked;
		}
		public void setCommonchecked(String commonchecked) {
			this.commonchecked = commonchecked;
		}
		public String getCommonnormal() {
			return commonnormal;
		}
		public void setCommonnormal(String commonnormal) {
			this.commonnormal = commonnormal;
		}
		public String getCommonbutton() {
			return commonbutton;
		}
		public void setCommonbutton(String commonbutton) {
			this.commonbutton = commonbutton;
		}
		public String getCommonbuttoncolor() {
			return commonbuttoncolor;
		}
		public void setCommonbuttoncolor(String commonbuttoncolor) {
			this.commonbuttoncolor = commonbuttoncolor;
		}
		public String getCommonauthcodebutton() {
			return commonauthcodebutton;
		}
		public void setCommonauthcodebutton(String commonauthcodebutton) {
			this.commonauthcodebutton = commonauthcodebutton;
		}
		public String getCommonadddeviceheight() {
			return commonadddeviceheight;
		}
		public void setCommonadddeviceheight(String commonadddeviceheight) {
			this.commonadddeviceheight = commonadddeviceheight;
		}
		public String getCommonadddevicebutton() {
			return commonadddevicebutton;
		}
		public void setCommonadddevicebutton(String commonadddevicebutton) {
			this.commonadddevicebutton = commonadddevicebutton;
		}
		public String getCommonpasswordeyeschecked() {
			return commonpasswordeyeschecked;
		}
		public void setCommonpasswordeyeschecked(String commonpasswordeyeschecked) {
			this.commonpasswordeyeschecked = commonpasswordeyeschecked;
		}
		public String getCommonpasswordeyesnormal() {
			return commonpasswordeyesnormal;
		}
		public void setCommonpasswordeyesnormal(String commonpasswordeyesnormal) {
			this.commonpasswordeyesnormal = commonpasswordeyesnormal;
		}
	}
	/**
	 * toString writes only username, password, button and background from this bean. The colour
	 * and checked/normal fields exist only in the object.
	 */
	public static class Login implements Serializable {
		private String username;
		private String usernamecolor;
		private String password;
		private String passwordcolor;
		private String passwordchecked;
		private String passwordnormal;
		private String passwordeyeschecked;
		private String passwordeyesnormal;
		private String rememberpasswordcolor;
		private String inputframebg;
		private String button;
		private String loginbuttoncolor;
		private String forgetpasswordcolor;
		private String registercolor;
		private String background;
		
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
		public String getPasswordchecked() {
			return passwordchecked;
		}
		public void setPasswordchecked(String passwordchecked) {
			this.passwordchecked = passwordchecked;
		}
		public String getPasswordnormal() {
			return passwordnormal;
		}
		public void setPasswordnormal(String passwordnormal) {
			this.passwordnormal = passwordnormal;
		}
		public String getPasswordeyeschecked() {
			return passwordeyeschecked;
		}
		public void setPasswordeyeschecked(String passwordeyeschecked) {
			this.passwordeyeschecked = passwordeyeschecked;
		}
		public String getPasswordeyesnormal() {
			return passwordeyesnormal;
		}
		public void setPasswordeyesnormal(String passwordeyesnormal) {
			this.passwordeyesnormal = passwordeyesnormal;
		}
		public String getInputframebg() {
			return inputframebg;
		}
		public void setInputframebg(String inputframebg) {
			this.inputframebg = inputframebg;
		}
		public String getButton() {
			return button;
		}
		public void setButton(String button) {
			this.button = button;
		}
	
		public String getBackground() {
			return background;
		}
		public void setBackground(String background) {
			this.background = background;
		}
		public String getUsernamecolor() {
			return usernamecolor;
		}
		public void setUsernamecolor(String usernamecolor) {
			this.usernamecolor = usernamecolor;
		}
		public String getPasswordcolor() {
			return passwordcolor;
		}
		public void setPasswordcolor(String passwordcolor) {
			this.passwordcolor = passwordcolor;
		}
		public String getRememberpasswordcolor() {
			return rememberpasswordcolor;
		}
		public void setRememberpasswordcolor(String rememberpasswordcolor) {
			this.rememberpasswordcolor = rememberpasswordcolor;
		}
		public String getLoginbuttoncolor() {
			return loginbuttoncolor;
		}
		public void setLoginbuttoncolor(String loginbuttoncolor) {
			this.loginbuttoncolor = loginbuttoncolor;
		}
		public String getForgetpasswordcolor() {
			return forgetpasswordcolor;
		}
		public void setForgetpasswordcolor(String forgetpasswordcolor) {
			this.forgetpasswordcolor = forgetpasswordcolor;
		}
		public String getRegistercolor() {
			return registercolor;
		}
		public void setRegistercolor(String registercolor) {
			this.registercolor = registercolor;
		}
		
	}

	/**
	 * Nothing from this bean is written by toString.
	 */
	public static class Activity implements Serializable {
		private String forgetpwd;
		private String register;
		private String more;
		
		public String getForgetpwd() {
			return forgetpwd;
		}
		public void setForgetpwd(String forgetpwd) {
			this.forgetpwd = forgetpwd;
		}
		public String getRegister() {
			return register;
		}
		public void setRegister(String register) {
			this.register = register;
		}
		public String getMore() {
			return more;
		}
		public void setMore(String more) {
			this.more = more;
		}
	}
	/**
	 * Builds the XML by concatenating strings in a fixed element order. Values are inserted
	 * exactly as held, and a null String field appears as the text null, e.g. an unset logo gives
	 * <logo>null</logo>.
	 */
	@Override
	public String toString() {
		String xmlstr = "";
		xmlstr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<theme version=\"1.0\">\n";
		xmlstr += "\t<author>\n";
		// Throws NullPointerException if author was never set. The same happens at the item lines
		// when startup or its list is null, and below when login is null.
		xmlstr += "\t\t<name>"+this.author.companyname+"</name>\n";
		xmlstr += "\t\t<url>"+this.author.url+"</url>\n";
		xmlstr += "\t\t<email>"+this.author.email+"</email>\n";
		xmlstr += "\t</author>\n";
		// The name element carries appname. Brand, type, appid, appkey, packagename, the colour
		// fields, common and activity are never written, so this output cannot rebuild the whole
		// Theme.
		xmlstr += "\t<name>"+this.appname+"</name>\n";
		xmlstr += "\t<icon>"+this.appicon+"</icon>\n";
		xmlstr += "\t<splash>"+this.splash+"</splash>\n";
		xmlstr += "\t<startup>\n";
		// Exactly four items are written. For example, with items [a, b, c] the get(3) call throws
		// IndexOutOfBoundsException and no string is returned.
		xmlstr += "\t\t<item>"+this.startup.item.get(0)+"</item>\n";
		xmlstr += "\t\t<item>"+this.startup.item.get(1)+"</item>\n";
		xmlstr += "\t\t<item>"+this.startup.item.get(2)+"</item>\n";
		xmlstr += "\t\t<item>"+this.startup.item.get(3)+"</item>\n";
		xmlstr += "\t</startup>\n";
		xmlstr += "\t<logo>"+this.logo+"</logo>\n";
		xmlstr += "\t<navigationbar>"+this.navigationbar+"</navigationbar>\n";
		xmlstr += "\t<login>\n";
		xmlstr += "\t\t<username>"+this.login.username+"</username>\n";
		xmlstr += "\t\t<password>"+this.login.password+"</password>\n";
		xmlstr += "\t\t<button>"+this.login.button+"</button>\n";
		xmlstr += "\t<background>"+this.login.background+"</background>\n";
		xmlstr += "\t</login>\n";
		xmlstr += "\t<about>"+this.about+"</about>\n";
		xmlstr += "</theme>";
		return xmlstr;
	}
}
