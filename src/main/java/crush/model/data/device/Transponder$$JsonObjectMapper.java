/*
 * Converts a Transponder to and from JSON through Jackson's streaming API under LoganSquare's
 * JsonMapper contract. parse walks the object key by key and hands each value to parseField.
 * parseField sets the matching field, sends each channels element to the shared Channel mapper and
 * gives variation to a VariationTypeConverter. serialize writes the same keys in a fixed order.
 */
package crush.model.data.device;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.converters.VariationTypeConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Transponder$$JsonObjectMapper extends JsonMapper<Transponder> {
  protected static final VariationTypeConverter variationTypeConverter = new VariationTypeConverter();
  /**
   * Looked up once at class load and used for every channels element, both when parsing and when
   * writing.
   */
  private static final JsonMapper<Transponder.Channel> channelMapper = LoganSquare.mapperFor(Transponder.Channel.class);

  @Override
  public Transponder parse(JsonParser jsonParser) throws IOException {
    Transponder instance = new Transponder();
    // A fresh parser has no current token, so it is advanced once; when this is called mid-stream,
    // as for array elements, the parser already sits on the value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any non-object value, JSON null included, is skipped whole and gives null instead of an
    // instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField left the parser on an unread object or array, such as an unknown key holding
      // {...}, this skips to its matching end so the next token is a field name; after a scalar or
      // a fully read array it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Unknown keys match no branch and are ignored; Jackson coerces values, so a boolean that cannot
   * be converted gives false and an int gives 0.
   */
  @Override
  public void parseField(Transponder instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("acceptableVSWR".equals(fieldName)) {
      instance.acceptableVSWR = jsonParser.getValueAsBoolean();
    } else if ("antennaInUse".equals(fieldName)) {
      instance.antennaInUse = jsonParser.getValueAsBoolean();
    } else if ("channels".equals(fieldName)) {
      // An element that is not an object is stored as null, so [{...}, 5] becomes a two-entry
      // array ending in null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Transponder.Channel> arrayList = new ArrayList<Transponder.Channel>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          arrayList.add(channelMapper.parse(jsonParser));
        }
        instance.channels = arrayList.toArray(new Transponder.Channel[arrayList.size()]);
      } else {
        instance.channels = null;
      }
    } else if ("extSwitchState".equals(fieldName)) {
      instance.extSwitchState = jsonParser.getValueAsInt();
    } else if ("gpsPositionFix".equals(fieldName)) {
      instance.gpsPositionFix = jsonParser.getValueAsBoolean();
    } else if ("mmsiConfigured".equals(fieldName)) {
      instance.mmsiConfigured = jsonParser.getValueAsBoolean();
    } else if ("positionReportSent".equals(fieldName)) {
      instance.positionReportSent = jsonParser.getValueAsBoolean();
    } else if ("silentModeIsOff".equals(fieldName)) {
      instance.silentModeIsOff = jsonParser.getValueAsBoolean();
    } else if ("simulation".equals(fieldName)) {
      instance.simulation = jsonParser.getValueAsString(null);
    } else if ("startupComplete".equals(fieldName)) {
      instance.startupComplete = jsonParser.getValueAsBoolean();
    } else if ("variation".equals(fieldName)) {
      instance.variation = variationTypeConverter.parse(jsonParser);
    } else if ("vswrLevel".equals(fieldName)) {
      instance.vswrLevel = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(Transponder object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeBooleanField("acceptableVSWR", object.acceptableVSWR);
    jsonGenerator.writeBooleanField("antennaInUse", object.antennaInUse);
    // A null array omits the key, which parses back as null; null entries are dropped, so [a,
    // null] is written with one element.
    Transponder.Channel[] lists = object.channels;
    if (lists != null) {
      jsonGenerator.writeFieldName("channels");
      jsonGenerator.writeStartArray();
      for (Transponder.Channel list : lists) {
        if (list != null) {
          channelMapper.serialize(list, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("extSwitchState", object.extSwitchState);
    jsonGenerator.writeBooleanField("gpsPositionFix", object.gpsPositionFix);
    jsonGenerator.writeBooleanField("mmsiConfigured", object.mmsiConfigured);
    jsonGenerator.writeBooleanField("positionReportSent", object.positionReportSent);
    jsonGenerator.writeBooleanField("silentModeIsOff", object.silentModeIsOff);
    String lsimulation = object.simulation;
    if (lsimulation != null) {
      jsonGenerator.writeStringField("simulation", lsimulation);
    }
    jsonGenerator.writeBooleanField("startupComplete", object.startupComplete);
    variationTypeConverter.serialize(object.variation, "variation", true, jsonGenerator);
    jsonGenerator.writeNumberField("vswrLevel", object.vswrLevel);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
