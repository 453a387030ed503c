/*
 * Turns a JSON object into a Layer through Gson. The shared layout fields are read first, then the
 * optional index and background, then the animations list. Last, each entry of the widgets array
 * becomes a widget class chosen by its "type" string. Animation widgets take their class from the
 * static registry rather than a fixed type.
 */
package com.velreren.animation.layer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.velreren.animation.layer.model.Layer;
import com.velreren.animation.layer.model.LayoutElement;
import com.velreren.animation.layer.model.widget.FallingBodyWidget;
import com.velreren.animation.layer.model.widget.ImageWidget;
import com.velreren.animation.layer.model.widget.TextWidget;
import com.velreren.animation.layer.model.widget.Widget;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Parser {
    /**
     * Widget classes looked up by type name.
     */
    private static Map<String, Class<?>> classRegistry = new HashMap<>();

    private static class LayerDeserializer implements JsonDeserializer<Layer> {

        @Override
        public Layer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Throws ClassCastException if the layer JSON is not an object.
            JsonObject jsonObject = (JsonObject)json;

            // The same object is passed whole, so the LayoutElement fields sit at the top level
            // beside index, background and widgets.
            LayoutElement layoutElement = context.deserialize(json, LayoutElement.class);

            Layer layer = new Layer(layoutElement);

            // A non-primitive "index" member makes this throw; an absent one leaves the layer's
            // default index. For example, "index": 3 calls setIndex(3).
            JsonPrimitive index = jsonObject.getAsJsonPrimitive("index");
            if(index != null) {
                layer.setIndex(index.getAsInt());
            }

            JsonPrimitive background = jsonObject.getAsJsonPrimitive("background");
            if(background != null) {
                layer.setBackground(background.getAsString());
            }

            // Elements come back as Gson's untyped defaults, such as maps, lists, doubles and
            // strings.
            @SuppressWarnings({"unchecked", "rawtypes"})
            List animations = context.deserialize(jsonObject.get("animations"), new TypeToken<List<Object>>(){}.getType());
            layer.setAnimations(animations);

            List<Widget> widgets = new ArrayList<>();
            // The empty list is passed before the null check, so a layer without a widgets array
            // still gets an empty list.
            layer.setWidgets(widgets);
            JsonArray jsonArray = jsonObject.getAsJsonArray("widgets");
            if(jsonArray == null) {
                return layer;
            }

            for(int i = 0; i < jsonArray.size(); i++) {
                JsonObject temp = (JsonObject) jsonArray.get(i);
                JsonPrimitive type = temp.getAsJsonPrimitive("type");
                String typeStr = null;
                if(type != null) {
                    typeStr = type.getAsString();
                }

                // For example, {"type":"text"} yields a TextWidget. A missing or unrecognised type
                // is skipped without error.
                if("image".equals(typeStr)) {
                    widgets.add(context.deserialize(temp, ImageWidget.class));
                } else if("animation".equals(typeStr)) {
                    widgets.add(context.deserialize(temp, classRegistry.get("animation")));
                } else if("text".equals(typeStr)) {
                    widgets.add(context.deserialize(temp, TextWidget.class));
                } else if("fallingBody".equals(typeStr)) {
                    // Sub-widgets are deserialized on their own as ImageWidgets and then attached
                    // to the parent FallingBodyWidget.
                    List<ImageWidget> imageWidgetList = context.deserialize(temp.get("subWidgets"), new TypeToken<List<ImageWidget>>(){}.getType());
                    FallingBodyWidget widget = context.deserialize(temp, FallingBodyWidget.class);
                    widget.setImageResourceList(imageWidgetList);
                    widgets.add(widget);
                }
            }
            return layer;
        }
    }
}
