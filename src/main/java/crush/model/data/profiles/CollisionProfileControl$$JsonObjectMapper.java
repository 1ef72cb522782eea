/*
 * Maps CollisionProfileControl to and from JSON, keeping profileName under the key current rather
 * than under its field name. Every other key goes to the ControlType mapper, which also writes its
 * fields into the same object on serialize. parse calls no completion hook, so a missing current
 * key leaves profileName null.
 */
package crush.model.data.profiles;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.ControlType;

import java.io.IOException;

public final class CollisionProfileControl$$JsonObjectMapper extends JsonMapper<CollisionProfileControl> {
  private static final JsonMapper<ControlType> parentObjectMapper = LoganSquare.mapperFor(ControlType.class);

  @Override
  public CollisionProfileControl parse(JsonParser jsonParser) throws IOException {
    CollisionProfileControl instance = new CollisionProfileControl();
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
  public void parseField(CollisionProfileControl instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("current".equals(fieldName)) {
      // The value is stored as given, with no check against the PROFILE_NAME constants, and a JSON
      // null gives null.
      instance.profileName = jsonParser.getValueAsString(null);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(CollisionProfileControl object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null profile name writes no current key, so a re-parse also yields null.
    if (object.profileName != null) {
      jsonGenerator.writeStringField("current", object.profileName);
    }
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
