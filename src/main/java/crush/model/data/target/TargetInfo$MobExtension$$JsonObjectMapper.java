/*
 * Reads and writes TargetInfo.MobExtension as a JSON object that carries no fields. parse returns
 * a new instance for any object input and null for anything else. serialize writes {} when asked
 * for braces and nothing when not.
 */
package crush.model.data.target;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TargetInfo$MobExtension$$JsonObjectMapper extends JsonMapper<TargetInfo.MobExtension> {
  @Override
  public TargetInfo.MobExtension parse(JsonParser jsonParser) throws IOException {
    TargetInfo.MobExtension instance = new TargetInfo.MobExtension();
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

  /**
   * No name is matched here, so every member's value is passed over and then consumed by
   * skipChildren in parse. firstReportTime keeps its default null.
   */
  @Override
  public void parseField(TargetInfo.MobExtension instance, String fieldName, JsonParser jsonParser) throws
      IOException {
    
  }

  @Override
  public void serialize(TargetInfo.MobExtension object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
