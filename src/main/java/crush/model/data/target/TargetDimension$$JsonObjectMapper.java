/*
 * Converts TargetDimension to and from JSON, reading and writing its four float fields under the
 * same one-letter names. parse accepts only a JSON object, returns null for anything else and
 * ignores unknown field names; no completion hook runs afterwards. serialize always writes all
 * four values, so a field missing from the input, read as 0, is written back as 0.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TargetDimension$$JsonObjectMapper extends JsonMapper<crush.model.data.target.TargetDimension> {

  @Override
  public crush.model.data.target.TargetDimension parse(JsonParser jsonParser) throws IOException {
    crush.model.data.target.TargetDimension instance = new TargetDimension();
    // The parser is started only when it has no current token yet.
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
      // Skips a nested value under an unknown name so that the loop continues at the next field.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(crush.model.data.target.TargetDimension instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("a".equals(fieldName)) {
      // Each value is read as a double and cast to float.
      instance.a = (float) jsonParser.getValueAsDouble();
    } else if ("b".equals(fieldName)) {
      instance.b = (float) jsonParser.getValueAsDouble();
    } else if ("c".equals(fieldName)) {
      instance.c = (float) jsonParser.getValueAsDouble();
    } else if ("d".equals(fieldName)) {
      instance.d = (float) jsonParser.getValueAsDouble();
    }
  }

  @Override
  public void serialize(crush.model.data.target.TargetDimension object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets an enclosing mapper embed these fields in its own object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("a", object.a);
    jsonGenerator.writeNumberField("b", object.b);
    jsonGenerator.writeNumberField("c", object.c);
    jsonGenerator.writeNumberField("d", object.d);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
