package com.solsadex.android.engine;

import java.lang.reflect.Field;

/**
 * Gives the engine the app's string resource fields, which only the app's own R class knows.
 */
public interface FieldsInterface {

    Field[] getFields();
}
