/*
 * Converts a DeckWatchPacket to and from JSON by handing each nested model object to the
 * LoganSquare mapper for its type, while building the vesselAlarms array itself. parse walks the
 * object field by field through parseField, starting from a packet whose members are all null.
 * serialize writes only the members that are non-null, each as a complete nested object. The
 * static mappers are looked up once, when the class is initialised, and are shared by every call.
 */
package crush.wear;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import crush.model.data.COG;
import crush.model.data.Heading;
import crush.model.data.ObservedPosition;
import crush.model.data.SOG;
import crush.model.data.Variation;
import crush.model.data.alarms.VesselAlarm;
import crush.model.data.anchorwatch.AnchorWatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DeckWatchPacket$$JsonObjectMapper extends JsonMapper<DeckWatchPacket> {
  /**
   * One mapper per nested type, fetched from the LoganSquare registry at class initialisation
   * rather than on each parse.
   */
  private static final JsonMapper<TargetSummary> CRUSH_WEAR_TARGETSUMMARY__JSONOBJECTMAPPER = LoganSquare.mapperFor(TargetSummary.class);
  private static final JsonMapper<VesselAlarm> CRUSH_MODEL_DATA_ALARMS_VESSELALARM__JSONOBJECTMAPPER = LoganSquare.mapperFor(VesselAlarm.class);
  private static final JsonMapper<AnchorWatch> CRUSH_MODEL_DATA_ANCHORWATCH_ANCHORWATCH__JSONOBJECTMAPPER = LoganSquare.mapperFor(AnchorWatch.class);
  private static final JsonMapper<COG> CRUSH_MODEL_DATA_COG__JSONOBJECTMAPPER = LoganSquare.mapperFor(COG.class);
  private static final JsonMapper<Heading> CRUSH_MODEL_DATA_HEADING__JSONOBJECTMAPPER = LoganSquare.mapperFor(Heading.class);
  private static final JsonMapper<SOG> CRUSH_MODEL_DATA_SOG__JSONOBJECTMAPPER = LoganSquare.mapperFor(SOG.class);
  private static final JsonMapper<ObservedPosition> CRUSH_MODEL_DATA_OBSERVEDPOSITION__JSONOBJECTMAPPER = LoganSquare.mapperFor(ObservedPosition.class);
  private static final JsonMapper<Variation> CRUSH_MODEL_DATA_VARIATION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Variation.class);

  @Override
  public DeckWatchPacket parse(JsonParser jsonParser) throws IOException {
    DeckWatchPacket instance = new DeckWatchPacket();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as null or an array, yields null rather than an empty
    // packet; skipChildren consumes an array so the parser stays aligned for the caller.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After a known field the nested mapper has stopped on its END_OBJECT, where skipChildren
      // does nothing; for an unknown field the parser still sits on its START token, so the whole
      // value is skipped.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(DeckWatchPacket instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("anchorWatch".equals(fieldName)) {
      // A JSON null here makes the nested mapper return null, so "cog": null and similar values
      // clear the member instead of failing.
      instance.anchorWatch = CRUSH_MODEL_DATA_ANCHORWATCH_ANCHORWATCH__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("cog".equals(fieldName)) {
      instance.cog = CRUSH_MODEL_DATA_COG__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("heading".equals(fieldName)) {
      instance.heading = CRUSH_MODEL_DATA_HEADING__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("position".equals(fieldName)) {
      instance.position = CRUSH_MODEL_DATA_OBSERVEDPOSITION__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("sog".equals(fieldName)) {
      instance.sog = CRUSH_MODEL_DATA_SOG__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("targetSummary".equals(fieldName)) {
      instance.targetSummary = CRUSH_WEAR_TARGETSUMMARY__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("variation".equals(fieldName)) {
      instance.variation = CRUSH_MODEL_DATA_VARIATION__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("vesselAlarms".equals(fieldName)) {
      // Any non-array value, JSON null included, leaves vesselAlarms null; an empty [] instead
      // gives a zero-length array.
      if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
        instance.vesselAlarms = null;
        return;
      }
      List<VesselAlarm> collection1 = new ArrayList<VesselAlarm>();
      while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
        // The alarm mapper returns null for an element that is not an object, so the list and the
        // resulting array may hold null entries.
        collection1.add(CRUSH_MODEL_DATA_ALARMS_VESSELALARM__JSONOBJECTMAPPER.parse(jsonParser));
      }
      // The list only collects elements of unknown count; its contents are then copied into an
      // array sized exactly to them.
      instance.vesselAlarms = collection1.toArray(new VesselAlarm[collection1.size()]);
    }
  }

  @Override
  public void serialize(DeckWatchPacket object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Absent members are left out of the output entirely, and parsing such output leaves them null
    // again.
    if (object.anchorWatch != null) {
      jsonGenerator.writeFieldName("anchorWatch");
      CRUSH_MODEL_DATA_ANCHORWATCH_ANCHORWATCH__JSONOBJECTMAPPER.serialize(object.anchorWatch, jsonGenerator, true);
    }
    if (object.cog != null) {
      jsonGenerator.writeFieldName("cog");
      CRUSH_MODEL_DATA_COG__JSONOBJECTMAPPER.serialize(object.cog, jsonGenerator, true);
    }
    if (object.heading != null) {
      jsonGenerator.writeFieldName("heading");
      CRUSH_MODEL_DATA_HEADING__JSONOBJECTMAPPER.serialize(object.heading, jsonGenerator, true);
    }
    if (object.position != null) {
      jsonGenerator.writeFieldName("position");
      CRUSH_MODEL_DATA_OBSERVEDPOSITION__JSONOBJECTMAPPER.serialize(object.position, jsonGenerator, true);
    }
    if (object.sog != null) {
      jsonGenerator.writeFieldName("sog");
      CRUSH_MODEL_DATA_SOG__JSONOBJECTMAPPER.serialize(object.sog, jsonGenerator, true);
    }
    if (object.targetSummary != null) {
      jsonGenerator.writeFieldName("targetSummary");
      CRUSH_WEAR_TARGETSUMMARY__JSONOBJECTMAPPER.serialize(object.targetSummary, jsonGenerator, true);
    }
    if (object.variation != null) {
      jsonGenerator.writeFieldName("variation");
      CRUSH_MODEL_DATA_VARIATION__JSONOBJECTMAPPER.serialize(object.variation, jsonGenerator, true);
    }
    VesselAlarm[] lvesselAlarms = object.vesselAlarms;
    if (lvesselAlarms != null) {
      jsonGenerator.writeFieldName("vesselAlarms");
      jsonGenerator.writeStartArray();
      // Null entries are dropped, so an array [a, null, b] is written with two elements and parses
      // back with length 2.
      for (VesselAlarm vesselAlarmsElement : lvesselAlarms) {
        if (vesselAlarmsElement != null) {
          CRUSH_MODEL_DATA_ALARMS_VESSELALARM__JSONOBJECTMAPPER.serialize(vesselAlarmsElement, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
