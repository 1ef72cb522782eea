/*
 * Maps a Device to and from JSON: version, model, serial and type strings, two string-array
 * capability lists, and the tx flags and temperature. parse reads each field through parseField,
 * then calls buildCapabilitySets so the Version objects and capability sets match what was read.
 * Calling parseField alone does not build them. Unknown fields are skipped, and the derived
 * appVersion and aisVersion objects are never written, only their source strings.
 */
package crush.model.data.device;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class Device$$JsonObjectMapper extends JsonMapper<Device> {
  @Override
  public Device parse(JsonParser jsonParser) throws IOException {
    Device instance = new Device();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    // Runs only after every field is read, because it needs both version strings and both arrays.
    // The early null return above never reaches it.
    instance.buildCapabilitySets();
    return instance;
  }

  @Override
  public void parseField(Device instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("aisVersion".equals(fieldName)) {
      // The JSON name aisVersion fills aisVersionString; the Version object is derived later in
      // buildCapabilitySets, and appVersion works the same way.
      instance.aisVersionString = jsonParser.getValueAsString(null);
    } else if ("appVersion".equals(fieldName)) {
      instance.appVersionString = jsonParser.getValueAsString(null);
    } else if ("hwRevision".equals(fieldName)) {
      instance.hwRevision = jsonParser.getValueAsString(null);
    } else if ("model".equals(fieldName)) {
      instance.model = jsonParser.getValueAsString(null);
    } else if ("productCapabilities".equals(fieldName)) {
      // Only an array is read, item by item until END_ARRAY, so the skipChildren after parseField
      // has nothing left to skip. Any other token, such as null, sets the field to null.
      // getValueAsString(null) turns a JSON null item into a null entry, so ["nmea2k", null]
      // becomes a two-element array.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item1 = jsonParser.getValueAsString(null);
          collection1.add(item1);
        }
        instance.productCapabilities = collection1.toArray(new String[collection1.size()]);
      } else {
        instance.productCapabilities = null;
      }
    } else if ("productType".equals(fieldName)) {
      instance.productType = jsonParser.getValueAsString(null);
    } else if ("serial".equals(fieldName)) {
      instance.serial = jsonParser.getValueAsString(null);
    } else if ("txCalibrated".equals(fieldName)) {
      instance.txCalibrated = jsonParser.getValueAsBoolean();
    } else if ("txCapabilities".equals(fieldName)) {
      // Read the same way as productCapabilities; a non-array value sets txCapabilities to null,
      // while an absent field leaves it as it was.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String item1 = jsonParser.getValueAsString(null);
          collection1.add(item1);
        }
        instance.txCapabilities = collection1.toArray(new String[collection1.size()]);
      } else {
        instance.txCapabilities = null;
      }
    } else if ("txLocked".equals(fieldName)) {
      instance.txLocked = jsonParser.getValueAsBoolean();
    } else if ("txTemp".equals(fieldName)) {
      instance.txTemp = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(Device object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.aisVersionString != null) {
      jsonGenerator.writeStringField("aisVersion", object.aisVersionString);
    }
    if (object.appVersionString != null) {
      jsonGenerator.writeStringField("appVersion", object.appVersionString);
    }
    if (object.hwRevision != null) {
      jsonGenerator.writeStringField("hwRevision", object.hwRevision);
    }
    if (object.model != null) {
      jsonGenerator.writeStringField("model", object.model);
    }
    if (object.productCapabilities != null) {
      jsonGenerator.writeFieldName("productCapabilities");
      jsonGenerator.writeStartArray();
      for (String item1 : object.productCapabilities) {
        // Null entries are dropped, so an array parsed from ["nmea2k", null] serializes back as
        // ["nmea2k"].
        if (item1 != null) {
          jsonGenerator.writeString(item1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.productType != null) {
      jsonGenerator.writeStringField("productType", object.productType);
    }
    if (object.serial != null) {
      jsonGenerator.writeStringField("serial", object.serial);
    }
    // The two flags and txTemp are always written, defaults included, while the string fields are
    // omitted when null.
    jsonGenerator.writeBooleanField("txCalibrated", object.txCalibrated);
    if (object.txCapabilities != null) {
      jsonGenerator.writeFieldName("txCapabilities");
      jsonGenerator.writeStartArray();
      for (String item1 : object.txCapabilities) {
        if (item1 != null) {
          jsonGenerator.writeString(item1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeBooleanField("txLocked", object.txLocked);
    jsonGenerator.writeNumberField("txTemp", object.txTemp);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
