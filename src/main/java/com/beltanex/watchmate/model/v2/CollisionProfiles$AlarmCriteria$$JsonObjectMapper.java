/*
 * Reads and writes one AlarmCriteria as a flat JSON object of four numeric thresholds and four
 * ignore flags. parse fills the fields through parseField and then calls onParseComplete, which
 * recomputes all four flags from the thresholds, so flag values read from JSON never survive a
 * parse. serialize writes all eight keys every time, zeros and false included, and never writes
 * the profile or criteria name.
 */
package com.beltanex.watchmate.model.v2;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CollisionProfiles$AlarmCriteria$$JsonObjectMapper extends JsonMapper<CollisionProfiles.AlarmCriteria> {
  public CollisionProfiles.AlarmCriteria parse(JsonParser jsonParser) throws IOException {
    CollisionProfiles.AlarmCriteria instance = new CollisionProfiles.AlarmCriteria();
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
    // Runs after every key has been read, so key order in the input does not matter:
    // {"ignoreCpa":true,"cpa":0.5} ends with ignoreCpa false, and a missing cpa stays 0 and sets
    // ignoreCpa true.
    instance.onParseComplete();
    return instance;
  }

  public void parseField(CollisionProfiles.AlarmCriteria instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("cpa".equals(fieldName)) {
      // Numbers are read as double and narrowed to float; a string such as "0.5" is converted,
      // while a null or non-numeric value gives 0, which then marks the check as ignored.
      instance.cpa = (float) jsonParser.getValueAsDouble();
    } else if ("ignoreCpa".equals(fieldName)) {
      instance.ignoreCpa = jsonParser.getValueAsBoolean();
    } else if ("ignoreRange".equals(fieldName)) {
      instance.ignoreRange = jsonParser.getValueAsBoolean();
    } else if ("ignoreSpeed".equals(fieldName)) {
      instance.ignoreSpeed = jsonParser.getValueAsBoolean();
    } else if ("ignoreTcpa".equals(fieldName)) {
      instance.ignoreTcpa = jsonParser.getValueAsBoolean();
    } else if ("range".equals(fieldName)) {
      instance.range = (float) jsonParser.getValueAsDouble();
    } else if ("speed".equals(fieldName)) {
      instance.speed = (float) jsonParser.getValueAsDouble();
    } else if ("tcpa".equals(fieldName)) {
      // tcpa is kept as a whole number, so a fractional 12.7 is truncated to 12.
      instance.tcpa = jsonParser.getValueAsInt();
    }
  }

  public void serialize(CollisionProfiles.AlarmCriteria object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("cpa", object.cpa);
    jsonGenerator.writeBooleanField("ignoreCpa", object.ignoreCpa);
    jsonGenerator.writeBooleanField("ignoreRange", object.ignoreRange);
    jsonGenerator.writeBooleanField("ignoreSpeed", object.ignoreSpeed);
    jsonGenerator.writeBooleanField("ignoreTcpa", object.ignoreTcpa);
    jsonGenerator.writeNumberField("range", object.range);
    jsonGenerator.writeNumberField("speed", object.speed);
    jsonGenerator.writeNumberField("tcpa", object.tcpa);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
