/*
 * Converts ApparentWind objects to and from JSON using Jackson's streaming parser and generator.
 * parse walks the tokens of one object and hands each field's value token to parseField, which
 * stores direction as an int and speed as a float and ignores any other key. serialize writes both
 * numbers, and writeStartAndEnd decides whether it also writes the surrounding braces, so the
 * fields can go inside an enclosing object.
 */
package crush.model.data.vessel;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApparentWind$$JsonObjectMapper extends JsonMapper<ApparentWind> {

  @Override
  public ApparentWind parse(JsonParser jsonParser) throws IOException {
    ApparentWind instance = new ApparentWind();
    // A parser that has not been advanced yet has no current token, so step to the first one
    // before checking for an object.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as a JSON null or an array, is skipped whole and yields
    // null instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For an unknown key whose value is an object or array, this skips to its end so the loop
      // resumes at the next field name; on scalar values it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApparentWind instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("direction".equals(fieldName)) {
      instance.direction = jsonParser.getValueAsInt();
    } else if ("speed".equals(fieldName)) {
      instance.speed = (float) jsonParser.getValueAsDouble();
    }
  }

  @Override
  public void serialize(ApparentWind object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
      jsonGenerator.writeNumberField("direction", object.direction);
      jsonGenerator.writeNumberField("speed", object.speed);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
