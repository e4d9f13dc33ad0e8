/*
 * Converts between numeric SQL type codes, MySQL column type names and MySQL wire type codes, and
 * reads and writes single values in a binary layout. sqlTypeName and sqlTypeNameWithSizes produce
 * type names, while mysqlTypeCode and mysqlTypeCodeFromName choose a wire code. writeBinaryValue
 * and readBinaryValue use that code to pick a byte layout. convertValue normalises text for a wire
 * code, using parseDateOr with the shared epoch as the fallback for dates it cannot parse.
 */
package NordaLin;

import java.nio.charset.Charset;
import java.util.Date;

class MysqlTypes {
   /**
    * Fallback for dates convertValue cannot parse, and the date part readBinaryValue gives to
    * time-only values.
    */
   public static final DateValue epoch = new DateValue(1970, 1, 1, 0, 0, 0);

   /**
    * Codes 4, -5 and 5 all become int, and any code not tested falls through to TEXT. With useText
    * set, a varchar longer than 512 becomes TEXT, so length 600 gives TEXT while 100 gives
    * varchar(100); decimal takes precision and scale, so 10 and 2 give decimal(10,2).
    */
   public static String sqlTypeName(int sqlType, int length, int precision, int scale, Boolean useText) {
      if(sqlType == 12) {
         return useText && length > 512?"TEXT": String.format("varchar(%d)", length);
      } else if(sqlType == 8) {
         return "double";
      } else if(sqlType == 3) {
         return StringUtils.format("decimal({0},{1})", false, new Object[]{precision, scale});
      } else if(sqlType != 4 && sqlType != -5 && sqlType != 5) {
         if(sqlType == 91) {
            return "date";
         } else if(sqlType == 93) {
            return "datetime";
         } else if(sqlType == 16) {
            return "tinyint";
         } else if(sqlType == -2) {
            return "binary(" + length + ")";
         } else {
            return sqlType != -3 && sqlType != -4?"TEXT":"varbinary(" + length + ")";
         }
      } else {
         return "int";
      }
   }

   /**
    * Returns a bare type name and writes a default precision into sizes[0] and scale into
    * sizes[1], with -1 meaning none, so sizes needs at least two slots. The binary, varbinary and
    * TEXT branches leave sizes untouched, so callers see whatever was there before.
    */
   public static String sqlTypeNameWithSizes(int sqlType, int[] sizes) {
      if(sqlType == 12) {
         sizes[0] = -1;
         sizes[1] = -1;
         return "varchar";
      } else if(sqlType == 8) {
         sizes[0] = 10;
         sizes[1] = 5;
         return "double";
      } else if(sqlType == 3) {
         sizes[0] = 10;
         sizes[1] = 5;
         return "decimal";
      } else if(sqlType == 4) {
         sizes[0] = 10;
         sizes[1] = 0;
         return "int";
      } else if(sqlType == 5) {
         sizes[0] = 5;
         sizes[1] = 0;
         return "smallint";
      } else if(sqlType == -5) {
         sizes[0] = 19;
         sizes[1] = 0;
         return "bigint";
      } else if(sqlType == -6) {
         sizes[0] = 3;
         sizes[1] = 0;
         return "tinyint";
      } else if(sqlType == 91) {
         sizes[0] = -1;
         sizes[1] = -1;
         return "date";
      } else if(sqlType == 93) {
         sizes[0] = -1;
         sizes[1] = -1;
         return "datetime";
      } else if(sqlType == 92) {
         sizes[0] = -1;
         sizes[1] = -1;
         return "time";
      } else if(sqlType == 16) {
         sizes[0] = 1;
         sizes[1] = -1;
         return "TINYINT";
      } else if(sqlType == -2) {
         return "binary";
      } else {
         return sqlType != -3 && sqlType != -4?"TEXT":"varbinary";
      }
   }

   /**
    * Unlisted codes default to 253, the same as the string cases, and two different input codes,
    * -6 and 16, both give 1.
    */
   public static int mysqlTypeCode(int sqlType) {
      switch(sqlType) {
      case -6:
         return 1;
      case -5:
         return 8;
      case -2:
      case -3:
      case 2004:
         return 252;
      case 3:
         return 0;
      case 4:
         return 3;
      case 5:
         return 2;
      case 6:
         return 4;
      case 8:
         return 5;
      case 12:
      case 2000:
      case 66647:
         return 253;
      case 16:
         return 1;
      case 91:
         return 10;
      case 92:
         return 11;
      case 93:
         return 7;
      default:
         return 253;
      }
   }

   /**
    * Matches case-insensitively after dropping a leading SYSTEM. prefix, so system.int32 gives 3
    * just like INT, and any unknown name gives 253.
    */
   public static int mysqlTypeCodeFromName(String typeName) {
      String name = typeName.toUpperCase();
      if(name.startsWith("SYSTEM.")) {
         name = name.substring(7);
      }

      return name.equals("STRING")?253:(name.equals("DOUBLE")?5:((name.equals("INT") || name.equals("INT32") || name.equals("INTEGER"))?3:(name.equals("LONG")?8:(name.equals("DATE")?10:(name.equals("DATETIME")?12:(name.equals("TIMESTAMP")?7:((name.equals("BOOLEAN") || name.equals("BIT"))?1:(name.equals("FLOAT")?4:((name.equals("SHORT") || name.equals("INT16"))?2:(name.equals("TIME")?11:((name.equals("DECIMAL"))?0:253)))))))))));
   }

   /**
    * Writes the row value at index in the layout chosen by mysqlType. A null value writes nothing,
    * type 6 writes nothing, and an unlisted type throws UnsupportedTypeException. Each numeric
    * branch casts to one boxed type, so the row must hold exactly that type, for example Integer
    * for both 2 and 3.
    */
   public static void writeBinaryValue(int mysqlType, BinaryWriter writer, Charset charset, int index, RowValues row) throws Exception {
      Object value = row.getValue(index);
      if(value == null) {
         return;
      }

      switch(mysqlType) {
         case 0: {
            // Type 0 writes the row's string form of the value rather than the raw object.
            String v = row.getString(-1, index);
            StringCodec.writeString(writer, v, charset);
            break;
         }
         case 1: {
            if(value instanceof Boolean) {
               if((Boolean)value) {
                  writer.writeByte(1);
               } else {
                  writer.writeByte(0);
               }
            } else {
               writer.writeByte((Byte)value);
            }
            break;
         }
         case 2: {
            writer.writeShort((Integer)value);
            break;
         }
         case 3: {
            writer.writeInt((Integer)value);
            break;
         }
         case 4: {
            writer.writeFloat((Float)value);
            break;
         }
         case 5: {
            writer.writeDouble((Double)value);
            break;
         }
         case 6: {
            break;
         }
         case 8: {
            writer.writeLong((Long)value);
            break;
         }
         case 15:
         case 253:
         case 254: {
            StringCodec.writeString(writer, (String)value, charset);
            break;
         }
         case 7:
         case 10:
         case 11:
         case 12: {
            // Temporal values may arrive as DateValue or Date; any other type writes nothing.
            DateValue v = null;
            if(value instanceof DateValue) {
               v = (DateValue)value;
            } else if(value instanceof Date) {
               v = new DateValue((Date)value);
            }

            if(v == null) {
               break;
            }

            // Type 10 writes a length byte of 4, then year, month and day. Type 11 writes length
            // 12, five zero bytes, then hour, minute, second and microseconds. Types 7 and 12
            // write length 11 with the full date, time and microseconds.
            if(mysqlType == 10) {
               writer.writeByte(4);
               writer.writeShort(v.getYear());
               writer.writeByte(v.getMonth());
               writer.writeByte(v.getDay());
            } else if(mysqlType == 11) {
               writer.writeByte(12);
               writer.writeBytes(new byte[5]);
               writer.writeByte(v.getHour());
               writer.writeByte(v.getMinute());
               writer.writeByte(v.getSecond());
               writer.writeInt(v.getMicrosecond());
            } else {
               writer.writeByte(11);
               writer.writeShort(v.getYear());
               writer.writeByte(v.getMonth());
               writer.writeByte(v.getDay());
               writer.writeByte(v.getHour());
               writer.writeByte(v.getMinute());
               writer.writeByte(v.getSecond());
               writer.writeInt(v.getMicrosecond());
            }
            break;
         }
         default:
            throw new UnsupportedTypeException("MySql data type " + mysqlType + " is not supported in binary protocol.");
      }

   }

   /**
    * Reverses writeBinaryValue for the same codes, returning boxed numbers, a DateValue for
    * temporal types, or a string. The leading length byte of a temporal value is read and ignored,
    * so the full layout is always consumed, and microseconds are read but dropped. Any exception,
    * and any unlisted type, yields null.
    */
   public static Object readBinaryValue(int mysqlType, BinaryReader reader, Charset charset) {
      try {
         switch(mysqlType) {
            case 1: {
               return reader.readByte();
            }
            case 2: {
               return reader.readShort();
            }
            case 3: {
               return reader.readInt();
            }
            case 4: {
               return BinaryReader.toFloat(reader.readBytes(4));
            }
            case 5: {
               return BinaryReader.toDouble(reader.readBytes(8));
            }
            case 6: {
               return null;
            }
            case 8: {
               return reader.readLong();
            }
            case 7:
            case 12: {
               reader.readByte();
               int year = reader.readShort();
               int month = reader.readByte();
               int day = reader.readByte();
               int hour = reader.readByte();
               int minute = reader.readByte();
               int second = reader.readByte();
               reader.readInt();
               return new DateValue(year, month, day, hour, minute, second);
            }
            case 10: {
               reader.readByte();
               int year = reader.readShort();
               int month = reader.readByte();
               int day = reader.readByte();
               return new DateValue(year, month, day);
            }
            case 11: {
               reader.readByte();
               reader.readBytes(5);
               int hour = reader.readByte();
               int min = reader.readByte();
               int sec = reader.readByte();
               reader.readInt();
               return new DateValue(1970, 1, 1, hour, min, sec);
            }
            case 0:
            case 15:
            case 252:
            case 253:
            case 254: {
               return StringCodec.readString(reader, charset);
            }
         }
      } catch (Exception e) {
      }

      return null;
   }

   /**
    * Null text stays null, and empty text becomes null except for types 254, 253 and 15, which
    * keep the empty string. Type 1 turns true or false into 1 or 0 and passes other text through.
    * Type 16 gives 1 only for true or 1, and 0 otherwise. Types 10 and 12 reformat a parsed date,
    * and text that will not parse comes back as the epoch.
    */
   public static String convertValue(int mysqlType, String text) throws SqlException {
      if(text == null) {
         return null;
      } else if(text.length() <= 0 && mysqlType != 254 && mysqlType != 253 && mysqlType != 15) {
         return null;
      } else {
         switch(mysqlType) {
         case 1:
            if(text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
               text = text.equalsIgnoreCase("true")?"1":"0";
            }

            return text;
         case 10:
            return parseDateOr(text, null, epoch).toDateString();
         case 12:
            return parseDateOr(text, null, epoch).toDateTimeString();
         case 16:
            return !text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("1")?"0":"1";
         default:
            return text;
         }
      }
   }

   /**
    * A non-empty format selects format-driven parsing, otherwise the general parser is used; any
    * failure returns fallback, which may be null.
    */
   public static DateValue parseDateOr(String text, String format, DateValue fallback) {
      try {
         return format != null && format.length() > 0?DateValue.parseWithFormat(text, format):DateValue.parse(text);
      } catch (Exception e) {
         return fallback;
      }
   }
}
