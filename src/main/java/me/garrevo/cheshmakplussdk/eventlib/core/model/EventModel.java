package me.garrevo.cheshmakplussdk.eventlib.core.model;

/**
 * A stored event: its id and its JSON text.
 */
public class EventModel {

    private final String id;
    private final String json;

    public EventModel(String id, String json) {
        this.id = id;
        this.json = json;
    }

    public String getId() {
        return id;
    }

    public String toJson() {
        return json;
    }
}
