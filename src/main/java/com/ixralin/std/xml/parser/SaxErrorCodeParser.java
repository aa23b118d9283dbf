package com.ixralin.std.xml.parser;

import com.ixralin.std.entity.ErrorCode;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * 解析错误码文件: &lt;errors&gt;&lt;error code="1001"&gt;用户不存在&lt;/error&gt;...&lt;/errors&gt;
 */
public class SaxErrorCodeParser extends DefaultHandler {
	private ErrorCode errorCode;
	private StringBuilder text = new StringBuilder();
	private int code;

	public ErrorCode parse(InputStream is) throws Exception {
		errorCode = new ErrorCode();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, this);
		} finally {
			is.close();
		}
		return errorCode;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if ("error".equals(qName)) {
			code = Integer.parseInt(attributes.getValue("code").trim());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("error".equals(qName)) {
			errorCode.putMessage(code, text.toString().trim());
		}
	}
}
