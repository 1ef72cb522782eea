/*
 * Maps TargetCalculationsLite to and from JSON by delegating field handling to the
 * TargetCalculations mapper, because the subclass declares no fields of its own. parse keeps its
 * own object loop so that it creates a TargetCalculationsLite instance and runs onParseComplete.
 * parseField hands each field to the parent mapper, and serialize hands over the whole body.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TargetCalculationsLite$$JsonObjectMapper extends JsonMapper<crush.model.data.target.TargetCalculationsLite> {
  /**
   * Looked up once when the class loads and shared by every call.
   */
  private static final JsonMapper<crush.model.data.target.TargetCalculations> parentObjectMapper = LoganSquare.mapperFor(crush.model.data.target.TargetCalculations.class);

  @Override
  public crush.model.data.target.TargetCalculationsLite parse(JsonParser jsonParser) throws IOException {
    crush.model.data.target.TargetCalculationsLite instance = new TargetCalculationsLite();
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
    // Inherited from TargetCalculations, so hasCpa is derived from tcpa exactly as for the parent
    // type.
    instance.onParseComplete();
    return instance;
  }

  @Override
  public void parseField(crush.model.data.target.TargetCalculationsLite instance, String fieldName, JsonParser jsonParser) throws IOException {
    parentObjectMapper.parseField(instance, fieldName, jsonParser);
  }

  @Override
  public void serialize(crush.model.data.target.TargetCalculationsLite object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Passing false makes the parent write only fields, inside the braces opened here.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
