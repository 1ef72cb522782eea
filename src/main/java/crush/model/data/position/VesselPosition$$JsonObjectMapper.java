/*
 * Reads and writes VesselPosition as one flat JSON object through LoganSquare. parse walks the
 * object's fields and hands each name to parseField, which fills the three bow-offset fields
 * itself and passes every other name to the ObservedPosition mapper. Only after the loop does
 * onParseComplete derive the bow-offset state, so the JSON keys may arrive in any order. serialize
 * writes the bow fields first, then lets the parent mapper add its own fields to the same open
 * object.
 */
package crush.model.data.position;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.ObservedPosition;

import java.io.IOException;

public final class VesselPosition$$JsonObjectMapper extends JsonMapper<VesselPosition> {
  private static final JsonMapper<ObservedPosition> parentObjectMapper = LoganSquare.mapperFor(ObservedPosition.class);

  @Override
  public VesselPosition parse(JsonParser jsonParser) throws IOException {
    VesselPosition instance = new VesselPosition();
    // A parser that has not been advanced yet has no current token, so one step moves it onto the
    // first token.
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
      // If parseField left a nested object or array unread, this skips to its end, so the next
      // nextToken lands on a field name.
      jsonParser.skipChildren();
    }
    instance.onParseComplete();
    return instance;
  }

  @Override
  public void parseField(VesselPosition instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("hasBowOffset".equals(fieldName)) {
      instance.hasBowOffset = jsonParser.getValueAsBoolean();
    } else if ("da".equals(fieldName)) {
      // The short keys da and do carry the latitude and longitude bow offsets, read as int, so 3.7
      // becomes 3.
      instance.latBowOffsetMeters = jsonParser.getValueAsInt();
    } else if ("do".equals(fieldName)) {
      instance.lonBowOffsetMeters = jsonParser.getValueAsInt();
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(VesselPosition object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    object.onPreJsonSerialize();
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // On parse, onParseComplete replaces whatever value this key had with a flag derived from da
    // and do.
    jsonGenerator.writeBooleanField("hasBowOffset", object.hasBowOffset);
    jsonGenerator.writeNumberField("da", object.latBowOffsetMeters);
    jsonGenerator.writeNumberField("do", object.lonBowOffsetMeters);
    // Passing false makes the parent write into the object opened here instead of opening a nested
    // one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
