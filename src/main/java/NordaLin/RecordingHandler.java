/*
 * Wraps a ScriptParser, handing it commands and configuration lookups and relaying each event it
 * raises to an optional ScriptEventSink. The constructor creates the parser with this handler as
 * its listener, applies defaults, and then clears the initializing flag. Afterwards sendText,
 * sendRecord and getValue forward to the parser and turn its ParseException into the unchecked
 * RuntimeScriptException. Every event callback does nothing when no sink was given.
 */
package NordaLin;

public class RecordingHandler implements ScriptListener {
   private ScriptParser parser = null;
   private ScriptEventSink listener = null;

   public RecordingHandler() {
      this(null);
   }

   public RecordingHandler(ScriptEventSink listener) {
      this(listener, null);
   }

   /**
    * A null owner makes the handler its own owner. The defaults are applied while initializing is
    * true, and a ParseException during setup is swallowed so construction carries on.
    */
   public RecordingHandler(ScriptEventSink listener, Object owner) {
      this.listener = listener;

      try {
         this.parser = new ScriptParser(this, owner == null?this:owner);
         this.parser.initializing = true;
         this.parser.setActive(false);
         this.parser.setLocalFile("");
         this.parser.setUser("");
         this.parser.setOverwrite(false);
         this.parser.setPassiveMode(true);
         this.parser.setPassword("");
         this.parser.setRemoteHost("");
         this.parser.setRemoteFile("");
         this.parser.setStartByte(0);
         this.parser.setTransferMode(3);
         this.parser.setTimeout(60);
         this.parser.setRemotePath("");
      } catch (ParseException e) {
      }

      this.parser.initializing = false;
   }

   public void sendText(String text) {
      try {
         this.parser.submit(new TextCommand(text));
      } catch (ParseException e) {
         throw new RuntimeScriptException(e);
      }
   }

   /**
    * Submits a TextCommand built from a code and three text parts, whereas sendText builds one
    * from a single string.
    */
   public void sendRecord(int code, String first, String second, String third) {
      try {
         this.parser.submit(new TextCommand(code, first, second, third));
      } catch (ParseException e) {
         throw new RuntimeScriptException(e);
      }
   }

   public String getValue(String setting) {
      try {
         return this.parser.config(setting);
      } catch (ParseException e) {
         throw new RuntimeScriptException(e);
      }
   }

   @Override
   public void onConnectionStatus(String event, int statusCode, String description) {
      if(this.listener != null) {
         this.listener.onConnectionStatus(event, statusCode, description);
      }

   }

   @Override
   public void onDirectoryEntry(String entry, String fileName, boolean isDirectory, long fileSize, String fileTime) {
      if(this.listener != null) {
         this.listener.onDirectoryEntry(entry, fileName, isDirectory, fileSize, fileTime);
      }

   }

   @Override
   public void onStartTransfer(int direction) {
      if(this.listener != null) {
         this.listener.onStartTransfer(direction);
      }

   }

   @Override
   public void onProtocolTrace(int direction, String message) {
      if(this.listener != null) {
         this.listener.onProtocolTrace(direction, message);
      }

   }

   @Override
   public void onError(int errorCode, String description) {
      if(this.listener != null) {
         this.listener.onError(errorCode, description);
      }

   }

   /**
    * The accept array is handed on as the same object, so any element the sink sets is visible to
    * the parser that raised the event.
    */
   @Override
   public void onServerCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
      if(this.listener != null) {
         this.listener.onServerCertificate(certificate, subject, issuer, status, accept);
      }

   }

   @Override
   public void onSecurityStatus(String message) {
      if(this.listener != null) {
         this.listener.onSecurityStatus(message);
      }

   }

   @Override
   public void onEndTransfer(int direction) {
      if(this.listener != null) {
         this.listener.onEndTransfer(direction);
      }

   }

   @Override
   public void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] data) {
      if(this.listener != null) {
         this.listener.onTransfer(direction, bytesTransferred, percentDone, data);
      }

   }
}
