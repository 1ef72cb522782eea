/*
 * Converts Depth objects to and from JSON using the LoganSquare mapper API over a Jackson
 * streaming parser. parse creates an empty Depth and walks the fields of one JSON object, handing
 * each to parseField. parseField fills correctedDepth, datum and dbtDepth and ignores any other
 * name. After the closing brace, parse calls onParseComplete, which recomputes datum from the two
 * depths. serialize writes the same three fields and wraps them in braces only when asked.
 */
package crush.model.data.sensors;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Depth$$JsonObjectMapper extends JsonMapper<crush.model.data.sensors.Depth> {

  @Override
  public crush.model.data.sensors.Depth parse(JsonParser jsonParser) throws IOException {
    crush.model.data.sensors.Depth instance = new Depth();
    // A fresh parser has no current token yet, so it is advanced once; a parser already positioned
    // on the object's opening brace is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a null, number or array, is skipped whole and yields
    // null instead of a Depth.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips a nested object or array value so the loop resumes at the next field name; for a
      // scalar value it does nothing.
      jsonParser.skipChildren();
    }
    // Runs after every field is read, so any datum taken from the JSON is overwritten by the
    // inferred one.
    instance.onParseComplete();
    return instance;
  }

  @Override
  public void parseField(crush.model.data.sensors.Depth instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("correctedDepth".equals(fieldName)) {
      instance.correctedDepth = (float) jsonParser.getValueAsDouble();
    } else if ("datum".equals(fieldName)) {
      instance.datum = jsonParser.getValueAsInt();
    } else if ("dbtDepth".equals(fieldName)) {
      instance.dbtDepth = (float) jsonParser.getValueAsDouble();
    }
  }

  @Override
  public void serialize(crush.model.data.sensors.Depth object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Callers that embed these fields in an object they have already opened pass false.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("correctedDepth", object.correctedDepth);
    jsonGenerator.writeNumberField("datum", object.datum);
    jsonGenerator.writeNumberField("dbtDepth", object.dbtDepth);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
