/*
 * Looks up localized message text in a shared ResourceBundle by numeric id, falling back to a
 * caller-supplied default. init sets the bundle; until it has been called, every lookup logs and
 * returns the default.
 */
package com.bradetec.xq.service.xform;

import com.bradetec.mf.common.IComponentContext;
import com.bradetec.xqimpl.util.log.XQLogImpl;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class I18nMessage {


    public static synchronized void init(ResourceBundle resourceBundle, IComponentContext componentContext)
    {
        resourceBundle_ = resourceBundle;
        context_ = componentContext;
    }

    public static Object message(Double id, String defaultmessage)
    {
        String message = null;

        if (resourceBundle_ != null)
        {
            // The id is truncated to an int, so 42.9 yields the key "42".
            String key = Integer.toString(id.intValue());
            try
            {
                message = resourceBundle_.getString(key);
            }
            catch (MissingResourceException ex)
            {
                // ok, just use the default message.
                log("Unable to find resource for key: " + key);
            }
        }
        else
        {
            log("No resource bundle available");
        }

        // Either a missing key or an absent bundle leaves message null at this point.
        if (message == null)
            message = defaultmessage;

        return message;
    }

    private static void log(String s)
    {
        XQLogImpl.getInstance().logInformation("<I18nMessage> " + s);
    }

    private static ResourceBundle resourceBundle_;
    private static IComponentContext context_;
}
