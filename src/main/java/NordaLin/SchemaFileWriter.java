/*
 * Builds an XML script schema from procedure inputs and delivers it to a file, to a stream held in
 * the context, or as base64 output. execute reads the inputs through readParameter and builds one
 * attr line per dimension and per metric from columnTemplate. It escapes names and text with
 * escapeXml and fills schemaTemplate. It reports a Success output and flushes the context whether
 * or not writing succeeds.
 */
package NordaLin;

import java.io.OutputStream;

public class SchemaFileWriter extends AbstractSchemaWriter implements ApiScriptWriter {
   /**
    * Positional slots: 1 is the title, 2 the description, 3 the dimension attr lines and 4 the
    * metric attr lines.
    */
   private String schemaTemplate = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\">\r\n  <api:info title=\"%1$s\"    desc=\"%2$s\" other:version=\"20\">\r\n\r\n    <!-- Column definitions -->\r\n%3$s%4$s\r\n    <attr  name=\"StartDate\"   xs:type=\"string\"     readonly=\"true\"    required=\"false\"  desc=\"Start date for fetching Analytics data. Either a date string or a relative date (for example, today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />\r\n    <attr  name=\"EndDate\"     xs:type=\"string\"     readonly=\"true\"    required=\"false\"  desc=\"End date for fetching Analytics data. Either a date string or a relative date (for example, today, yesterday, or #daysAgo).\" other:internalcolumn=\"true\" />\r\n\r\n    <!-- Psuedo-Column definitions -->\r\n    <input name=\"Segments\"            desc=\"Segments the data returned for your request.  Either a SegmentID or a custom segment.\" />\r\n  </api:info>\r\n  <api:script method=\"GET\">\r\n    <api:call op=\"youtubeanalyticsadoSelect\" output=\"gaout\" ignoreprefix=\"ga\">\r\n      <api:push item=\"gaout\"/>\r\n    </api:call>\r\n  </api:script>\r\n\r\n</api:script>";
   /**
    * Slot 1 is the column name, used for both name and xPath; slot 2 is the type, slot 3 the
    * dimension flag and slot 4 an optional default marker.
    */
   private String columnTemplate = "    <attr  name=\"%1$s\"  other:xPath=\"%1$s\"  xs:type=\"%2$s\"  readonly=\"true\"  required=\"false\" other:dimension=\"%3$s\" %4$s />\r\n";

   @Override
   public void execute(ConnectionContext context) throws SqlException {
      this.context = context;
      this.initialize(this.context);
      // TableName and Metrics are required; Description and Dimensions fall back to an empty
      // string, and Filename may stay empty.
      String tableName = this.readParameter("TableName", null, true);
      String description = this.readParameter("Description", "", false);
      String dimensions = this.readParameter("Dimensions", "", false);
      String metrics = this.readParameter("Metrics", null, true);
      OutputStream stream = (OutputStream)context.getAttribute("stream:FileStream");
      String fileName = this.readParameter("Filename", null, false);
      // Writing to disk needs a diskio permission check first; the stream and base64 paths skip
      // it.
      if(!StringUtils.isEmpty(fileName)) {
         this.accessChecker.check("diskio", "CreateCustomSchema");
      }

      int dimensionCount = 0;
      int metricCount = 0;
      StringBuilder dimensionColumns = new StringBuilder();
      StringBuilder metricColumns = new StringBuilder();

      // only the first dimension and the first ten metrics are marked as defaults
      for(String column : StringUtils.split(dimensions, true, ",")) {
         dimensionColumns.append(String.format(this.columnTemplate, new Object[]{escapeXml(column), "DIMENSION", "true", dimensionCount < 1?"other:defaultdimension=\"true\"":""}));
         ++dimensionCount;
      }

      for(String column : StringUtils.split(metrics, true, ",")) {
         metricColumns.append(String.format(this.columnTemplate, new Object[]{escapeXml(column), "METRIC", "false", metricCount < 10?"other:defaultmetric=\"true\"":""}));
         ++metricCount;
      }

      String title = escapeXml(tableName);
      String summary = escapeXml(description);

      try {
         // A file name takes precedence over a stream, and only without both is the schema
         // returned as base64 in FileData. The file and base64 paths set the result columns to *,
         // but the stream path does not.
         if(!StringUtils.isEmpty(fileName)) {
            FileWriter.writeFile(this.context, String.format(this.schemaTemplate, new Object[]{title, summary, dimensionColumns.toString(), metricColumns.toString()}), fileName, 2, false);
            this.context.getResultSchema().setColumns("*");
            this.context.setOutput("SchemaFile", fileName);
         } else if(stream != null) {
            stream.write(StringUtils.getBytes(String.format(this.schemaTemplate, new Object[]{title, summary, dimensionColumns.toString(), metricColumns.toString()})));
         } else {
            this.context.getResultSchema().setColumns("*");
            this.context.setOutput("FileData", StringUtils.encodeBase64(String.format(this.schemaTemplate, new Object[]{title, summary, dimensionColumns.toString(), metricColumns.toString()})));
         }

         this.context.setOutput("Success", "True");
         this.context.flush();
      } catch (Exception e) {
         this.context.setOutput("Success", "False");
         this.context.flush();
         throw SqlErrorFactory.wrap(e, 0, "An error occurred when writing to the file: {0}", new Object[]{e.getMessage()});
      }
   }

   @Override
   public String getOutputName() {
      return null;
   }

   /**
    * Escapes the five XML special characters so values can sit inside double-quoted attributes;
    * for example a&b becomes a&amp;b, and null stays null.
    */
   private static String escapeXml(String value) {
      if(value == null) {
         return null;
      }

      StringBuilder builder = new StringBuilder(value.length());
      for(int i = 0; i < value.length(); ++i) {
         char c = value.charAt(i);
         switch(c) {
         case '&':
            builder.append("&amp;");
            break;
         case '<':
            builder.append("&lt;");
            break;
         case '>':
            builder.append("&gt;");
            break;
         case '"':
            builder.append("&quot;");
            break;
         case '\'':
            builder.append("&apos;");
            break;
         default:
            builder.append(c);
         }
      }

      return builder.toString();
   }

   /**
    * An empty or null input takes defaultValue when one is given. With no default, a required
    * input throws and an optional one returns the empty or null value unchanged.
    */
   private String readParameter(String name, String defaultValue, boolean required) throws SqlException {
      String value = this.context.getInput(name);
      if(StringUtils.isEmpty(value)) {
         if(defaultValue != null) {
            value = defaultValue;
         } else if(required) {
            throw SqlErrorFactory.create(393219, ErrorCategory.SQL, new String[]{"exception.required_columns", name}, "Input {0} is required in the procedure", new Object[]{name});
         }
      }

      return value;
   }
}
