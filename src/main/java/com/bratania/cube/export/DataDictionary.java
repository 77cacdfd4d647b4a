package com.bratania.cube.export;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The data dictionary of a project: one entry per entity, each with its attribute columns. In the
 * dictionary text each line names an entity and then its attributes, separated by commas
 * ("Tree,Species,Height").
 */
public class DataDictionary {
    public ArrayList<DictionaryEntry> entries = new ArrayList<DictionaryEntry>();

    public boolean load(String path) {
        entries.clear();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.split(",");
                    if (parts[0].trim().isEmpty()) {
                        continue;
                    }
                    DictionaryEntry entry = new DictionaryEntry(parts[0].trim());
                    for (int i = 1; i < parts.length; i++) {
                        entry.columns.add(new EntityColumn(parts[i].trim()));
                    }
                    entries.add(entry);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }
}

/** One entity of the dictionary and its attribute columns. */
class DictionaryEntry {
    final DictionaryEntity entity;
    final ArrayList<EntityColumn> columns = new ArrayList<EntityColumn>();

    DictionaryEntry(String name) {
        entity = new DictionaryEntity(name);
    }
}

class DictionaryEntity {
    private final String name;

    DictionaryEntity(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }
}

/** One attribute column of an entity, holding the attribute's latest value. */
class EntityColumn {
    final EntityAttribute attribute;

    EntityColumn(String name) {
        attribute = new EntityAttribute(name);
    }
}

class EntityAttribute {
    final String name;
    private final AttributeField field = new AttributeField();

    EntityAttribute(String name) {
        this.name = name;
    }

    AttributeField getField() {
        return field;
    }
}

class AttributeField {
    private boolean assigned;
    private String value = "";

    void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }

    void setValue(String value) {
        this.value = value;
    }
}
