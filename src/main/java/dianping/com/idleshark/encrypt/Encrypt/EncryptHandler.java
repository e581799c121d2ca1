/*
 * Contract for a component that encrypts and decrypts byte payloads with a string key, reports
 * whether a key is ready, and keeps a set of connections.
 */
package dianping.com.idleshark.encrypt.Encrypt;

public interface EncryptHandler {
   void refreshSecureKey();
   byte[] encrypt(byte[] raw, String key) throws Exception;
   byte[] decrypt(byte[] raw, String key) throws Exception;
   boolean isSecureReady();
   void addConnection(EncryptCallback connection);
   void removeConnection(EncryptCallback connection);
}
