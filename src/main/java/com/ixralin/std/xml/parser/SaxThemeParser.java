package com.ixralin.std.xml.parser;

import com.ixralin.std.entity.Theme;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

/**
 * 解析主题文件(assets/FYJTheme.xml, 与 Theme.toString 的格式相同): &lt;author&gt; 中的 &lt;name&gt; 为公司名,
 * 顶层的 &lt;name&gt; 为应用名, &lt;icon&gt; 为应用图标, 其余每个值放在与字段同名的小写标签中,
 * &lt;startup&gt; 的 &lt;item&gt;, 以及 &lt;login&gt;、&lt;common&gt;、&lt;activity&gt; 各自的值.
 */
public class SaxThemeParser extends DefaultHandler {
	private Theme theme;
	/** 当前所在的分组(author, startup, login, common, activity), 顶层时为 theme */
	private Object group;
	private StringBuilder text = new StringBuilder();

	public Theme parse(InputStream is) throws Exception {
		theme = new Theme();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, this);
		} finally {
			is.close();
		}
		return theme;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if ("author".equals(qName)) {
			theme.setAuthor(new Theme.Author());
			group = theme.getAuthor();
		} else if ("startup".equals(qName)) {
			theme.setStartup(new Theme.Startup());
			theme.getStartup().setItem(new ArrayList<String>());
			group = theme.getStartup();
		} else if ("login".equals(qName)) {
			theme.setLogin(new Theme.Login());
			group = theme.getLogin();
		} else if ("common".equals(qName)) {
			theme.setCommon(new Theme.Common());
			group = theme.getCommon();
		} else if ("activity".equals(qName)) {
			theme.setActivity(new Theme.Activity());
			group = theme.getActivity();
		} else if ("theme".equals(qName)) {
			group = theme;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String value = text.toString().trim();
		text.setLength(0);
		if (group instanceof Theme.Startup) {
			if ("item".equals(qName)) {
				theme.getStartup().getItem().add(value);
				return;
			}
		} else if (group instanceof Theme.Author) {
			if ("name".equals(qName)) qName = "companyname";
		} else if (group == theme) {
			if ("name".equals(qName)) qName = "appname";
			else if ("icon".equals(qName)) qName = "appicon";
		}
		if (qName.equals(groupName())) {
			group = theme;
			return;
		}
		set(group, qName, value);
	}

	private String groupName() {
		return group == theme ? "theme" : group.getClass().getSimpleName().toLowerCase();
	}

	/** 调用 target 的 set+标签名(String), 没有该字段时忽略 */
	private static void set(Object target, String tag, String value) throws SAXException {
		String setter = "set" + Character.toUpperCase(tag.charAt(0)) + tag.substring(1);
		try {
			target.getClass().getMethod(setter, String.class).invoke(target, value);
		} catch (NoSuchMethodException e) {
			// 未知标签
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
}
