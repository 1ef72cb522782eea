/*
 * Converts a TransponderControl to and from JSON, handling its own two integer fields and passing
 * everything else to the ControlType mapper. parse uses the usual key-by-key loop, and parseField
 * falls through to the parent mapper for any key it does not own. serialize writes its two fields
 * first, then the parent's fields inside the same object.
 */
package crush.model.data.device;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.ControlType;

import java.io.IOException;

public final class TransponderControl$$JsonObjectMapper extends JsonMapper<TransponderControl> {
  /**
   * Resolved once at class load and shared by every parse and serialize call.
   */
  private static final JsonMapper<ControlType> parentObjectMapper = LoganSquare.mapperFor(ControlType.class);

  @Override
  public TransponderControl parse(JsonParser jsonParser) throws IOException {
    TransponderControl instance = new TransponderControl();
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
  public void parseField(TransponderControl instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("extSwitchFunc".equals(fieldName)) {
      instance.extSwitchFunc = jsonParser.getValueAsInt();
    } else if ("externalAlarm".equals(fieldName)) {
      instance.externalAlarm = jsonParser.getValueAsInt();
    }
    else {
      // Every key other than the two above is passed on, so whether it is kept or ignored is
      // decided by the ControlType mapper.
      parentObjectMapper.parseField(instance, fieldName, jsonParser);
    }
  }

  @Override
  public void serialize(TransponderControl object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("extSwitchFunc", object.extSwitchFunc);
    jsonGenerator.writeNumberField("externalAlarm", object.externalAlarm);
    // Passing false stops the parent from opening or closing an object of its own, so its fields
    // land in this one.
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
