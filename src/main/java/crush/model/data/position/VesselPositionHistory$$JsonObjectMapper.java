/*
 * Maps VesselPositionHistory to and from JSON with exactly the fields of VesselPosition, since
 * every key is handed to the VesselPosition mapper. parse builds a VesselPositionHistory, lets the
 * parent mapper fill it as a subclass, and then runs its onParseComplete, which applies the
 * bow-offset rule. serialize only opens and closes the object; the parent's serialize writes every
 * field and calls onPreJsonSerialize.
 */
package crush.model.data.position;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class VesselPositionHistory$$JsonObjectMapper extends JsonMapper<VesselPositionHistory> {
  private static final JsonMapper<VesselPosition> parentObjectMapper = LoganSquare.mapperFor(VesselPosition.class);

  @Override
  public VesselPositionHistory parse(JsonParser jsonParser) throws IOException {
    VesselPositionHistory instance = new VesselPositionHistory();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A value other than an object, such as JSON null or an array, has its contents skipped and
      // yields null.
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
  public void parseField(VesselPositionHistory instance, String fieldName, JsonParser jsonParser) throws IOException {
    parentObjectMapper.parseField(instance, fieldName, jsonParser);
  }

  @Override
  public void serialize(VesselPositionHistory object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    parentObjectMapper.serialize(object, jsonGenerator, false);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
