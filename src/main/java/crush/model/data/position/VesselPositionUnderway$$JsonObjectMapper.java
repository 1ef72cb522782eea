/*
 * Maps VesselPositionUnderway to and from JSON. parseField decodes course, heading, speed and the
 * two variation keys through their type converters and hands every other name to the
 * VesselPosition mapper, which passes its own unknown names further up. The converters are created
 * once and shared by all calls. After the field loop, onParseComplete runs the underway step, then
 * the bow-offset and observed-position steps through the super chain. serialize writes the five
 * converter fields, then the parent mapper appends the inherited fields to the same object.
 */
package crush.model.data.position;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.converters.CogTypeConverter;
import crush.model.data.converters.HeadingTypeConverter;
import crush.model.data.converters.SogTypeConverter;
import crush.model.data.converters.VariationTypeConverter;

import java.io.IOException;

public final class VesselPositionUnderway$$JsonObjectMapper extends JsonMapper<VesselPositionUnderway> {
  private static final JsonMapper<VesselPosition> parentObjectMapper = LoganSquare.mapperFor(VesselPosition.class);
  protected static final HeadingTypeConverter CRUSH_MODEL_DATA_CONVERTERS_HEADINGTYPECONVERTER = new HeadingTypeConverter();
  /**
   * One converter decodes both the magneticVariation and var keys, so the two fields share one
   * type and format.
   */
  protected static final VariationTypeConverter CRUSH_MODEL_DATA_CONVERTERS_VARIATIONTYPECONVERTER = new VariationTypeConverter();
  protected static final SogTypeConverter CRUSH_MODEL_DATA_CONVERTERS_SOGTYPECONVERTER = new SogTypeConverter();
  protected static final CogTypeConverter CRUSH_MODEL_DATA_CONVERTERS_COGTYPECONVERTER = new CogTypeConverter();

  @Override
  public VesselPositionUnderway parse(JsonParser jsonParser) throws IOException {
    VesselPositionUnderway instance = new VesselPositionUnderway();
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
  public void parseField(VesselPositionUnderway instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("cog".equals(fieldName)) {
      instance.cog = CRUSH_MODEL_DATA_CONVERTERS_COGTYPECONVERTER.parse(jsonParser);
    } else if ("hdg".equals(fieldName)) {
      instance.hdg = CRUSH_MODEL_DATA_CONVERTERS_HEADINGTYPECONVERTER.parse(jsonParser);
    } else if ("magneticVariation".equals(fieldName)) {
      instance.magneticVariation = CRUSH_MODEL_DATA_CONVERTERS_VARIATIONTYPECONVERTER.parse(jsonParser);
    } else if ("sog".equals(fieldName)) {
      instance.sog = CRUSH_MODEL_DATA_CONVERTERS_SOGTYPECONVERTER.parse(jsonParser);
    } else if ("var".equals(fieldName)) {
      // var and magneticVariation are stored separately here; any fallback from one to the other
      // happens in onParseComplete, after every key has been read.
      instance.var = CRUSH_MODEL_DATA_CONVERTERS_VARIATIONTYPECONVERTER.parse(jsonParser);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(VesselPositionUnderway object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // The parent mapper's serialize calls onPreJsonSerialize again on the same object, so for this
    // type the hook runs twice per write.
    object.onPreJsonSerialize();
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // With true, a LoganSquare TypeConverter writes the field name before the value.
    CRUSH_MODEL_DATA_CONVERTERS_COGTYPECONVERTER.serialize(object.cog, "cog", true, jsonGenerator);
    CRUSH_MODEL_DATA_CONVERTERS_HEADINGTYPECONVERTER.serialize(object.hdg, "hdg", true, jsonGenerator);
    CRUSH_MODEL_DATA_CONVERTERS_VARIATIONTYPECONVERTER.serialize(object.magneticVariation, "magneticVariation", true, jsonGenerator);
    CRUSH_MODEL_DATA_CONVERTERS_SOGTYPECONVERTER.serialize(object.sog, "sog", true, jsonGenerator);
    CRUSH_MODEL_DATA_CONVERTERS_VARIATIONTYPECONVERTER.serialize(object.var, "var", true, jsonGenerator);
    // Passing false writes the inherited fields into the object opened here rather than a nested
    // one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
