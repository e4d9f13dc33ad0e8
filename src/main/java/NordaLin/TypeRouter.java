/*
 * Routes each request to a result handler chosen by its command type, using a fixed table of 127
 * slots filled once at construction. Slots 1 to 4 and 22 to 26 get dedicated handlers, and many
 * others share one default handler. Anything unmatched goes to the handler in slot 126.
 */
package NordaLin;

final class TypeRouter implements ResultHandler {
   private final QueryContext context;
   /**
    * Shared by the handlers in slots 22 to 26, which all receive this same instance.
    */
   private final SharedState store;
   private ConnectionSettings settings;
   private ResultHandler[] handlers;

   public TypeRouter(QueryContext context, ConnectionSettings settings) {
      this.store = new SharedState();
      this.handlers = new ResultHandler[127];
      this.context = context;
      this.settings = settings;
      this.registerHandlers();
   }

   /**
    * Slot 126 must hold a handler, since handle uses it for every unmatched type. Slots left
    * empty, such as 29, 30 and 32 to 125, stay null.
    */
   private void registerHandlers() {
      DefaultResultHandler defaultHandler = new DefaultResultHandler(this.context, this.settings);
      this.handlers[1] = new OkResultHandler(this.context, this.settings);
      this.handlers[2] = new ErrorResultHandler(this.context, this.settings);
      this.handlers[3] = new EmptyResultHandler(this.context, this.settings);
      this.handlers[4] = new RowCountResultHandler(this.context, this.settings);
      this.handlers[0] = defaultHandler;
      this.handlers[8] = defaultHandler;
      this.handlers[7] = defaultHandler;
      this.handlers[9] = defaultHandler;
      this.handlers[10] = defaultHandler;
      this.handlers[11] = defaultHandler;
      this.handlers[12] = defaultHandler;
      this.handlers[13] = defaultHandler;
      this.handlers[14] = defaultHandler;
      this.handlers[15] = defaultHandler;
      this.handlers[16] = defaultHandler;
      this.handlers[17] = defaultHandler;
      this.handlers[18] = defaultHandler;
      this.handlers[19] = defaultHandler;
      this.handlers[20] = defaultHandler;
      this.handlers[21] = defaultHandler;
      this.handlers[5] = defaultHandler;
      this.handlers[6] = defaultHandler;
      this.handlers[31] = defaultHandler;
      this.handlers[22] = new ResultSetHandler(this.context, this.settings, this.store);
      this.handlers[23] = new StreamHandler(this.context, this.settings, this.store);
      this.handlers[24] = new PreparedHandler(this.context, this.settings, this.store);
      this.handlers[25] = new BatchHandler(this.context, this.settings, this.store);
      this.handlers[26] = new CursorHandler(this.context, this.settings, this.store);
      this.handlers[126] = defaultHandler;
      this.handlers[27] = defaultHandler;
      this.handlers[28] = defaultHandler;
   }

   @Override
   public ResultSet handle(RequestMessage request) throws Exception {
      // unknown or unregistered types fall back to the default handler
      byte fallbackIndex = 126;
      ResultHandler handler;
      // Type 200 lies beyond the table and type 40 has an empty slot, so both end up at slot 126,
      // the default handler.
      if(request.getCommandType() >= this.handlers.length) {
         handler = this.handlers[fallbackIndex];
      } else {
         handler = this.handlers[request.getCommandType()];
      }

      if(null == handler) {
         handler = this.handlers[fallbackIndex];
      }

      return handler.handle(request);
   }
}
