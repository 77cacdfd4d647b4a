package com.bratania.cube.config;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the config files' XML through an XmlSerializer: the caller sets the output, opens the
 * document here, nests tags, writes one element per value and ends the document itself.
 */
public class XmlTagWriter {
	private final XmlSerializer serializer;

	public XmlTagWriter(XmlSerializer serializer) {
		this.serializer = serializer;
	}

	public void startDocument(String encoding) throws IOException {
		serializer.startDocument(encoding, true);
	}

	public void startTag(String name) throws IOException {
		serializer.startTag(null, name);
	}

	public void endTag(String name) throws IOException {
		serializer.endTag(null, name);
	}

	/** One element holding the value as text: {@code <name>value</name>}. */
	public void writeElement(String name, String value) throws IOException {
		serializer.startTag(null, name);
		serializer.text(value);
		serializer.endTag(null, name);
	}

	public void writeTag(String name, String value) throws IOException {
		writeElement(name, value);
	}
}
