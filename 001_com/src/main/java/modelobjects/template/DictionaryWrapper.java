/*
 * Wraps a Dictionary for lookup by name, falling back to a case-insensitive key match.
 */
package modelobjects.template;

import java.util.Dictionary;
import java.util.Enumeration;

import modelobjects.util.PropertiesAccess;

class DictionaryWrapper implements PropertiesAccess{
   private Dictionary dict;

    DictionaryWrapper(Dictionary dict) {
        this.dict = dict;
    }

    public Object getProperty(String name) {
       Object result = dict.get(name);

       // Runs only on an exact miss. Keys are scanned in enumeration order and the first one equal
       // ignoring case wins, so every key must be a String.
       if (result == null) {
            Enumeration iter = dict.keys();
            while (iter.hasMoreElements()) {
                String key = (String) iter.nextElement();
                if (name.equalsIgnoreCase(key)) {
                    result = dict.get(key);
                    break;
                }
            }
        }

        return result;
    }

    Dictionary getDictionary() {
        return this.dict;
    }
}
