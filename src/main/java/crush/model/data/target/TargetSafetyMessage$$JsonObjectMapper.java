/*
 * Reads and writes TargetSafetyMessage objects as JSON. It handles mmsi, safetyMessage and time
 * itself and passes every other field name to the Notification mapper. serialize writes these own
 * fields first, then lets the Notification mapper add its fields to the same object without braces
 * of its own. Unlike the TargetPosition mapper, parse calls no completion step after its loop.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.alarms.Notification;

import java.io.IOException;

public final class TargetSafetyMessage$$JsonObjectMapper extends JsonMapper<TargetSafetyMessage> {
  private static final JsonMapper<Notification> parentObjectMapper = LoganSquare.mapperFor(Notification.class);

  @Override
  public TargetSafetyMessage parse(JsonParser jsonParser) throws IOException {
    TargetSafetyMessage instance = new TargetSafetyMessage();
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
    return instance;
  }

  @Override
  public void parseField(TargetSafetyMessage instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("mmsi".equals(fieldName)) {
      // A JSON null keeps mmsi null, and any other value goes through getValueAsInt.
      instance.mmsi = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsInt();
    } else if ("safetyMessage".equals(fieldName)) {
      // getValueAsString(null) returns null instead of text for a JSON null or a non-scalar value.
      instance.safetyMessage = jsonParser.getValueAsString(null);
    } else if ("time".equals(fieldName)) {
      instance.time = jsonParser.getValueAsInt();
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(TargetSafetyMessage object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.mmsi != null) {
      jsonGenerator.writeNumberField("mmsi", object.mmsi);
    }
    if (object.safetyMessage != null) {
      jsonGenerator.writeStringField("safetyMessage", object.safetyMessage);
    }
    // time is always written, as 0 if it was never set, while a null mmsi or safetyMessage is left
    // out.
    jsonGenerator.writeNumberField("time", object.time);
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
