package com.raldevik.datastore.util;

import com.raldevik.datastore.store.dbms.JDBCConfig;
import com.raldevik.util.text.TextManager;
import com.raldevik.util.tracelogging.APLogManager;

import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public final class UtilityMethods {
  private UtilityMethods() { }

   /**
    * Replace all occurrences in the source of the given oldValue by the
    * given newValue.
    * If checkNumeric is true, then when oldValue occurs in the string and
    * the very next character (if any) is also a digit, then this occurrence
    * is not replaced. This is usefull for cases where we need to distunguish
    * between object roots OR2 and OR23.
    * <p>
    * The source string is not modified. Null source will result in NPE.
    * Null oldValue will result in a NPE. Null newValue will result in a NPE
    * when there is something to replace.
    * source and oldValue can be of different case, the method will not ignore case.
    * <p>
    * @todo   change the StringBuffer in the stringbuilder for performance
    *
    * @param source -  the string in which we want to replace the oldValue,
    *                  if any, with the newValue;
    *                  should not be null: will result in NPE.
    * @param oldValue - the value to replace in the source string;
    *                   should not be null: will result in NPE.
    * @param newValue - the value to replace in place of old value;
    *                   should not be null.
    * @param checkNumeric - see second paragraph in the comment before this method
    * @return the string with the replacements;
    *         the source itself if oldValue was not found in source.
    *
    */
  /**
   * _apDoNotTranslate
   */
  public static String replaceAll (String source, String oldValue, String newValue, boolean checkNumeric) {

// find all position of the old value occurrence in the source
    ArrayList pos=new ArrayList();
    // Searching resumes after each match, so matches never overlap, and an occurrence skipped by
    // checkNumeric still moves the search past its length. Example: in "OR2 OR23" with oldValue
    // "OR2" and checkNumeric true, only the first occurrence is replaced.
    int i=source.indexOf(oldValue, 0);
    int oldLen=oldValue.length();
    int nextII=i+oldLen;
    int sourceLen=source.length();

    while(i!=-1) {
      if ((!checkNumeric) || (nextII==sourceLen) || (!Character.isDigit(source.charAt(nextII))))
       pos.add(new Integer(i));
      i=source.indexOf(oldValue, i+oldLen);
      nextII=i+oldLen;
    }

// construct a new source with the new values
    int numReplacements=pos.size();
    if (numReplacements==0) return source;
    int from=0;
    int p;
    // This is the exact output length, e.g. replacing "a" with "xy" in "a.b.a" gives 5 + 1*2 = 7.
    int newlen=sourceLen + (newValue.length()-oldLen)*numReplacements;
    StringBuffer sb = new StringBuffer(newlen);
    for (int j=0;j<numReplacements;j++) {
      p=((Integer)pos.get(j)).intValue();
      sb.append(source.substring(from, p)).append(newValue);
      from=p+oldLen;
    }
    if (sourceLen>from)
      sb.append(source.substring(from));

    return sb.toString();
  }

   /**
    * This method is only used for the JDBC drivers, which do don't support
    * dynamic port numerical values.
    */
    /**
    * _apDoNotTranslate
    */
  public static String getPortFromInstance(String host, String instance, PrintStream out) {

    // Asks host over UDP for the TCP port of the named instance and returns it as text. On failure
    // it returns null after printing the reason to out; the stack trace goes to System.err.
    byte[] buffer = new byte[1024];
    DatagramSocket socket = null;
    try {
       // Initialize the sockets.
       socket = new DatagramSocket();
       InetAddress address = InetAddress.getByName( host);

       // The leading "x" only reserves the first byte, which is overwritten on the next line.
       byte [] request = ( "x" + instance).getBytes( "UTF-8");
       request[0] = 4;

       // Create a packet to send.
       DatagramPacket sendPacket = new DatagramPacket(  request,  request.length, address, 1434);

       // Send the UDP packet
       socket.send( sendPacket);

       // Set timeout to 15 seconds.
       socket.setSoTimeout( 15000);

       // receive blocks for at most 15 seconds; a timeout lands in the catch and returns null.
       DatagramPacket receivePacket = new DatagramPacket( buffer, buffer.length);
       socket.receive( receivePacket);
       buffer = receivePacket.getData();

    } catch (Exception e) {

      out.println("Failed to query the host for the instance port number:");
      if (e instanceof UnknownHostException) {
        out.println("The host couldn't be found, which could mean ");
        out.println("that the host named '" + host + "' is misspelled,");
        out.println( "not reachable or doesn't exist.");
      }

      out.println( "\nThe entire exception stack trace is: ");
      e.printStackTrace();
      return null;
    } finally {
      if (socket != null) {
        socket.close();
      }
    }

    // The first three bytes of the reply are skipped, and the rest is decoded with the platform
    // default charset.
    String reply = new String( buffer, 3, buffer.length - 3);
    int i = 0;

    // skip the first eight ';'-separated fields of the reply
    for(int j=0;j<8;j++) {
      i = reply.indexOf( ';',i);
      i++;
    }

    i = reply.indexOf( "tcp;", i);

    if(i==-1) {
      out.println("Failed to get the tcp port from the host: " + reply);
      return null;
    }

    // The port is the text between "tcp;" and the next ';', e.g. "tcp;5000;" gives "5000".
    int start = i+4;
    int end = reply.indexOf( ';',start);
    return reply.substring( start, end);

  }

  /**
   * Delegates to JDBCConfig.databaseType.
   */
    /**
    * _apDoNotTranslate
    */
  public static String databaseType(String driver) {
    return JDBCConfig.databaseType(driver);
  }



// // // // // // // // // // // // // Private // // // // // // // // // // // // //

  private static boolean _apDoNotTranslate;
  private static final String CLASS_NAME="com.raldevik.datastore.util.UtilityMethods";
  private static final TextManager txtMgr=com.raldevik.datastore.Package.errors;
  private static Logger logger = APLogManager.getLogger(CLASS_NAME);


}
