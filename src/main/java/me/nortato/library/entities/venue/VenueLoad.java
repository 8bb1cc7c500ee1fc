package me.nortato.library.entities.venue;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One of DatabaseHelper's tables, keyed by venue id. Nothing in the app reads or writes its rows.
 */
@DatabaseTable(tableName = "venueloads")
public class VenueLoad {

    @DatabaseField(id = true)
    private int venueId;
}
