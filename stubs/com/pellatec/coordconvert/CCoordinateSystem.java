package com.pellatec.coordconvert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the native parameter file. A .SP file is XML: a CoordinateSystem root holding a
 * HEAD element and the Parameter element with the nine groups. A .EP file holds the same XML
 * together with the limit date, encrypted (AES-GCM, key from PBKDF2) once under the password and,
 * when it is not empty, once more under the advanced password; Read_EP succeeds when either of
 * the passwords set opens its copy. The limit date is kept inside the encrypted part.
 */
public class CCoordinateSystem {
  private static final byte[] EP_MAGIC = {'C', 'S', 'E', 'P', 1};
  private static final int ITERATIONS = 4096;

  private String fileName = "";
  private String password = "";
  private String passwordAdvance = "";
  private boolean encrypt;
  private int limitYear, limitMonth, limitDay;
  private final CoordinateSystem_Parameter parameter = new CoordinateSystem_Parameter();

  /** Sets the file; a name ending in .EP marks the system encrypted, any other name plain. */
  public void SetFileName(String name) {
    fileName = name;
    encrypt = name != null && name.toUpperCase(java.util.Locale.ENGLISH).endsWith(".EP");
  }

  public String GetFileName() { return fileName; }
  public void SetPassword(String v) { password = v == null ? "" : v; }
  public void SetPassword_Advance(String v) { passwordAdvance = v == null ? "" : v; }
  public void SetEncrypt(boolean v) { encrypt = v; }
  public boolean IsEncrypt() { return encrypt; }

  public void SetLimitDate(int year, int month, int day) {
    limitYear = year;
    limitMonth = month;
    limitDay = day;
  }

  public int GetLimitYear() { return limitYear; }
  public int GetLimitMonth() { return limitMonth; }
  public int GetLimitDay() { return limitDay; }

  /** The file's own parameter set (changes to it change the file's values). */
  public CoordinateSystem_Parameter GetCoordinateSystemPar() { return parameter; }

  public void SetCoordinateSystemPar(CoordinateSystem_Parameter par) {
    CoordinateSystem_Parameter.copyAll(par, parameter);
  }

  /**
   * Resets target to the defaults and makes it the file's parameter set; the file is plain again.
   * The reset does not go through target.Initialize(), which subclasses override to call this.
   */
  public void Initialize(CoordinateSystem_Parameter target) {
    CoordinateSystem_Parameter.copyAll(new CoordinateSystem_Parameter(), target);
    SetCoordinateSystemPar(target);
    encrypt = false;
    SetLimitDate(0, 0, 0);
  }

  public boolean Read() {
    return encrypt ? Read_EP(fileName) : Read_SP(fileName);
  }

  public boolean Save() {
    return encrypt ? Save_EP(fileName) : Save_SP(fileName);
  }

  public boolean Save_SP(String path) {
    try {
      byte[] xml = toXml();
      FileOutputStream out = new FileOutputStream(path);
      try {
        out.write(xml);
      } finally {
        out.close();
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /** An encrypted file given to the plain reader (the flag was reset before) goes to Read_EP. */
  public boolean Read_SP(String path) {
    try {
      byte[] all = readAll(new FileInputStream(path));
      if (all.length >= EP_MAGIC.length && Arrays.equals(Arrays.copyOf(all, EP_MAGIC.length), EP_MAGIC)) return Read_EP(path);
      fromXml(all);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public boolean Save_EP(String path) {
    try {
      ByteArrayOutputStream plain = new ByteArrayOutputStream();
      DataOutputStream d = new DataOutputStream(plain);
      d.writeInt(limitYear);
      d.writeInt(limitMonth);
      d.writeInt(limitDay);
      d.write(toXml());
      d.flush();
      ByteArrayOutputStream file = new ByteArrayOutputStream();
      DataOutputStream o = new DataOutputStream(file);
      o.write(EP_MAGIC);
      writeSlot(o, password, plain.toByteArray());
      if (!passwordAdvance.isEmpty()) writeSlot(o, passwordAdvance, plain.toByteArray());
      o.flush();
      FileOutputStream out = new FileOutputStream(path);
      try {
        out.write(file.toByteArray());
      } finally {
        out.close();
      }
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Opens the copy that the password or the advanced password unlocks. A file without the EP
   * header is read as plain XML and leaves the system not encrypted.
   */
  public boolean Read_EP(String path) {
    byte[] all;
    try {
      all = readAll(new FileInputStream(path));
    } catch (IOException e) {
      return false;
    }
    if (all.length < EP_MAGIC.length || !Arrays.equals(Arrays.copyOf(all, EP_MAGIC.length), EP_MAGIC)) {
      try {
        fromXml(all);
        encrypt = false;
        return true;
      } catch (Exception e) {
        return false;
      }
    }
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(all, EP_MAGIC.length, all.length));
    try {
      while (in.available() > 0) {
        byte[] salt = new byte[in.readInt()];
        in.readFully(salt);
        byte[] iv = new byte[in.readInt()];
        in.readFully(iv);
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        byte[] plain = open(password, salt, iv, data);
        if (plain == null && !passwordAdvance.equals(password)) plain = open(passwordAdvance, salt, iv, data);
        if (plain == null) continue;
        DataInputStream p = new DataInputStream(new ByteArrayInputStream(plain));
        int y = p.readInt(), m = p.readInt(), day = p.readInt();
        fromXml(Arrays.copyOfRange(plain, 12, plain.length));
        SetLimitDate(y, m, day);
        encrypt = true;
        return true;
      }
    } catch (Exception e) {
      return false;
    }
    return false;
  }

  private static void writeSlot(DataOutputStream o, String pw, byte[] plain) throws Exception {
    byte[] salt = new byte[16];
    byte[] iv = new byte[12];
    SecureRandom rnd = new SecureRandom();
    rnd.nextBytes(salt);
    rnd.nextBytes(iv);
    Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
    c.init(Cipher.ENCRYPT_MODE, key(pw, salt), new GCMParameterSpec(128, iv));
    byte[] data = c.doFinal(plain);
    o.writeInt(salt.length);
    o.write(salt);
    o.writeInt(iv.length);
    o.write(iv);
    o.writeInt(data.length);
    o.write(data);
  }

  /** Null when the password does not open the data (the GCM tag fails). */
  private static byte[] open(String pw, byte[] salt, byte[] iv, byte[] data) {
    try {
      Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
      c.init(Cipher.DECRYPT_MODE, key(pw, salt), new GCMParameterSpec(128, iv));
      return c.doFinal(data);
    } catch (Exception e) {
      return null;
    }
  }

  private static SecretKeySpec key(String pw, byte[] salt) throws Exception {
    SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
    byte[] k = f.generateSecret(new PBEKeySpec(pw.toCharArray(), salt, ITERATIONS, 128)).getEncoded();
    return new SecretKeySpec(k, "AES");
  }

  private byte[] toXml() throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element root = doc.createElement("CoordinateSystem");
    doc.appendChild(root);
    Element head = doc.createElement("HEAD");
    root.appendChild(head);
    Element version = doc.createElement("Version");
    version.setAttribute("value", "1");
    head.appendChild(version);
    Element par = doc.createElement("Parameter");
    root.appendChild(par);
    parameter.writeXml(doc, par);
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    t.transform(new DOMSource(doc), new StreamResult(out));
    return out.toByteArray();
  }

  private void fromXml(byte[] xml) throws Exception {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    Element root = doc.getDocumentElement();
    if (!"CoordinateSystem".equals(root.getNodeName())) throw new IOException("not a coordinate system file");
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && "Parameter".equals(n.getNodeName())) {
        parameter.readXml((Element) n);
        return;
      }
    }
    throw new IOException("no Parameter element");
  }

  private static byte[] readAll(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
      return out.toByteArray();
    } finally {
      in.close();
    }
  }
}
