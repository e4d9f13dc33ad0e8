/*
 * Wraps a ScriptParserLite, exposing its configuration lookup and relaying each connection,
 * request, data and security event it raises to an optional ScriptEventSinkLite. The constructor
 * makes the parser with this adapter as its listener, applies listening defaults while the
 * initializing flag is set, and then clears the flag. getValue turns the parser's ParseException
 * into the unchecked RuntimeScriptException. Every event method does nothing when no sink was
 * given.
 */
package NordaLin;

public class ScriptCallbackAdapter implements ScriptListenerLite {
   private ScriptParserLite parser = null;
   private ScriptEventSinkLite listener = null;

   public ScriptCallbackAdapter() {
      this(null);
   }

   public ScriptCallbackAdapter(ScriptEventSinkLite listener) {
      this(listener, null);
   }

   /**
    * A null owner makes the adapter its own owner. The parser starts inactive and not listening,
    * with backlog 0, local port 0 and keep-alive off, and a ParseException raised while setting
    * these is swallowed.
    */
   public ScriptCallbackAdapter(ScriptEventSinkLite listener, Object owner) {
      this.listener = listener;

      try {
         this.parser = new ScriptParserLite(this, owner == null?this:owner);
         this.parser.initializing = true;
         this.parser.setActive(false);
         this.parser.setBacklog(0);
         this.parser.setKeepAlive(false);
         this.parser.setLocalPort(0);
         this.parser.setListening(false);
      } catch (ParseException e) {
      }

      this.parser.initializing = false;
   }

   public String getValue(String setting) {
      try {
         return this.parser.config(setting);
      } catch (ParseException e) {
         throw new RuntimeScriptException(e);
      }
   }

   @Override
   public void onStateChanged(String connectionId, boolean state) {
      if(this.listener != null) {
         this.listener.onStateChanged(connectionId, state);
      }

   }

   @Override
   public void onConnectionRequest(String connectionId, boolean[] accept) {
      // The accept array is passed on as the same object, so an element the sink sets reaches the
      // parser; the same holds for onAuthorizeRequest and onClientCertificate.
      if(this.listener != null) {
         this.listener.onConnectionRequest(connectionId, accept);
      }

   }

   @Override
   public void onConnected(String connectionId, int statusCode, String description) {
      if(this.listener != null) {
         this.listener.onConnected(connectionId, statusCode, description);
      }

   }

   @Override
   public void onAuthorizeRequest(String connectionId, int code, boolean[] accept) {
      if(this.listener != null) {
         this.listener.onAuthorizeRequest(connectionId, code, accept);
      }

   }

   @Override
   public void onDisconnected(String connectionId, int statusCode, String description) {
      if(this.listener != null) {
         this.listener.onDisconnected(connectionId, statusCode, description);
      }

   }

   @Override
   public void onReadyToSend(String connectionId) {
      if(this.listener != null) {
         this.listener.onReadyToSend(connectionId);
      }

   }

   @Override
   public void onError(String connectionId, int errorCode, String description) {
      if(this.listener != null) {
         this.listener.onError(connectionId, errorCode, description);
      }

   }

   @Override
   public void onLog(String connectionId, int level, String message, String logType) {
      if(this.listener != null) {
         this.listener.onLog(connectionId, level, message, logType);
      }

   }

   @Override
   public void onClientCertificate(String connectionId, byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
      if(this.listener != null) {
         this.listener.onClientCertificate(connectionId, certificate, subject, issuer, status, accept);
      }

   }

   @Override
   public void onRequestReceived(String connectionId, String method, String path, int[] codes, String[] names, String[] values, String[] extras) {
      if(this.listener != null) {
         this.listener.onRequestReceived(connectionId, method, path, codes, names, values, extras);
      }

   }

   @Override
   public void onStatus(String connectionId, String message) {
      if(this.listener != null) {
         this.listener.onStatus(connectionId, message);
      }

   }

   @Override
   public void onSecurityStatus(String message) {
      if(this.listener != null) {
         this.listener.onSecurityStatus(message);
      }

   }

   @Override
   public void onDataReceived(String connectionId, long position, byte[] data) {
      // The data arrives with its position, and the byte array goes straight to the sink.
      if(this.listener != null) {
         this.listener.onDataReceived(connectionId, position, data);
      }

   }
}
