/*
 * Converts an UnderwayExtension to and from JSON, passing each of its three fields, cog, hdg and
 * sog, to a type converter instead of reading numbers directly. parse reads fields up to the
 * closing brace and hands the parser, positioned on a field's value, to the matching converter.
 * serialize asks each converter to write its own named field, in the order cog, hdg, sog.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.converters.CogTypeConverter;
import crush.model.data.converters.HeadingTypeConverter;
import crush.model.data.converters.SogTypeConverter;

import java.io.IOException;

public final class TargetPosition$UnderwayExtension$$JsonObjectMapper extends JsonMapper<TargetPosition.UnderwayExtension> {
  /**
   * These three converters are single static instances shared by every parse and serialize call on
   * this mapper.
   */
  protected static final HeadingTypeConverter HEADING_TYPE_CONVERTER = new HeadingTypeConverter();

  protected static final SogTypeConverter SOG_TYPE_CONVERTER = new SogTypeConverter();

  protected static final CogTypeConverter COG_TYPE_CONVERTER = new CogTypeConverter();

  @Override
  public TargetPosition.UnderwayExtension parse(JsonParser jsonParser) throws IOException {
    TargetPosition.UnderwayExtension instance = new TargetPosition.UnderwayExtension();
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
  public void parseField(TargetPosition.UnderwayExtension instance, String fieldName,
      JsonParser jsonParser) throws IOException {
    // A missing field leaves cog, hdg or sog null, and other names are ignored.
    if ("cog".equals(fieldName)) {
      instance.cog = COG_TYPE_CONVERTER.parse(jsonParser);
    } else if ("hdg".equals(fieldName)) {
      instance.hdg = HEADING_TYPE_CONVERTER.parse(jsonParser);
    } else if ("sog".equals(fieldName)) {
      instance.sog = SOG_TYPE_CONVERTER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(TargetPosition.UnderwayExtension object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Each converter is given the field name and true for writing that name, so the JSON names are
    // set in these calls rather than by writeFieldName.
    COG_TYPE_CONVERTER.serialize(object.cog, "cog", true, jsonGenerator);
    HEADING_TYPE_CONVERTER.serialize(object.hdg, "hdg", true, jsonGenerator);
    SOG_TYPE_CONVERTER.serialize(object.sog, "sog", true, jsonGenerator);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
