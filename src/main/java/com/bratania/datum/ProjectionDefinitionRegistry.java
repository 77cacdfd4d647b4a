/*
 * Keeps an in-memory list of editable projection definitions and falls back to the database,
 * through DatumDao, for definitions not in that list. createDefinition builds a definition under a
 * given or random uid, caches it unless it is read-only, and applies its defaults before returning
 * it.
 */
package com.bratania.datum;

import com.bratania.core.Database;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public class ProjectionDefinitionRegistry implements ProjectionEnvironment
{
    private ProjectionContext context;
    private Database database;
    private int count;
    /**
     * Holds only definitions created as editable; read-only system definitions are not added.
     */
    private ArrayList<ProjectionDefinition> definitions;
    
    public ProjectionDefinitionRegistry(ProjectionContext context)
    {
        this.context = context;
        this.database = context.getNativeContext();
        this.count = 0;
        this.definitions = new ArrayList<ProjectionDefinition>(4);;
    }
    
    public ProjectionDefinition findDefinition(String name)
    {
        Iterator<ProjectionDefinition> iterator = this.definitions.iterator();
        while (iterator.hasNext())
        {
            ProjectionDefinition proj = iterator.next();
            // Matches on uid rather than display name, ignoring case.
            if (proj.getUid().equalsIgnoreCase(name))
                return proj;
        }
        return null;
    }
    
    @Override
    public ProjectionContext getContext() 
    {
        return this.context;
    }

    public boolean contains(String name)
    {
        ProjectionDefinition proj = this.findDefinition(name);
        if (proj != null) return true;
        // Falls back to the database; empty and temporary names are never found there.
        return (indexOf(name) >= 0);
    }
    
    public ProjectionDefinition createDefinition(String name, boolean readOnly, String uid)
    {
        // A temporary uid is refused with null. readOnly survives only for a SYSTEM. uid, and a
        // null uid always makes the definition editable; for example, uid USER.X with readOnly
        // true becomes editable and is cached.
        if (uid != null)
        {
            if (NameUtil.isTemporaryName(uid))
                return null;
            else if (readOnly && !NameUtil.isSystemName(uid))
                readOnly = false;
        }
        else
            readOnly = false;
        String value = this.resolveName(name);
        // A missing uid is replaced by a random UUID string.
        if (uid == null)
            uid = UUID.randomUUID().toString();
        ProjectionDefinitionImpl definition = new ProjectionDefinitionImpl(this);
        definition.setUid(uid);
        definition.setName(value);
        // Puts every component back to SYSTEM.NONE after the uid and name are set, so apply()
        // starts from a blank definition.
        definition.reset();
        // Read-only definitions stay out of the list, so findDefinition never returns them.
        if (!readOnly)
            definitions.add(definition);
        if (definition != null)
            definition.apply();
        return definition;
    }
    
    public int indexOf(String name)
    {
        if (name == null) return (-1);
        if (name.isEmpty()) return (-1);
        int index = -1;
        if (!NameUtil.isTemporaryName(name))
            index = DatumDao.findDatumIdByUid(database, name);
        return index;
    }

    @Override
    public String resolveName(String name) {
        return name;
    }
    
}
