/*
 * Converts a SarExtension to and from JSON with altitude and altitudeSensor. After reading all
 * fields, parse calls onParseComplete. That step sets hasAltitude according to whether altitude
 * was supplied and replaces the missing-value sentinel with 0.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TargetPosition$SarExtension$$JsonObjectMapper extends JsonMapper<TargetPosition.SarExtension> {
  @Override
  public TargetPosition.SarExtension parse(JsonParser jsonParser) throws IOException {
    TargetPosition.SarExtension instance = new TargetPosition.SarExtension();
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
    instance.onParseComplete();
    return instance;
  }

  @Override
  public void parseField(TargetPosition.SarExtension instance, String fieldName,
      JsonParser jsonParser) throws IOException {
    if ("altitude".equals(fieldName)) {
      // An input altitude of exactly -1000 equals the sentinel, so it ends up as hasAltitude false
      // with altitude 0.
      instance.altitude = jsonParser.getValueAsInt();
    } else if ("altitudeSensor".equals(fieldName)) {
      // A missing altitudeSensor stays 0, which is ALTITUDE_SENSOR_GNSS.
      instance.altitudeSensor = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(TargetPosition.SarExtension object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // hasAltitude is not emitted and altitude always is, so a SarExtension read without altitude
    // is written back with altitude 0.
    jsonGenerator.writeNumberField("altitude", object.altitude);
    jsonGenerator.writeNumberField("altitudeSensor", object.altitudeSensor);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
