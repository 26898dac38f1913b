/*
 * Supplies the fields of the app's generated string resource class to the engine by reflection.
 */
package com.belteza;

import com.belteza.medievaldefense.R;
import com.solsadex.android.engine.FieldsInterface;

import java.lang.reflect.Field;

public class FieldsImpl implements FieldsInterface {

	@Override
	public Field[] getFields() {
		return R.string.class.getFields();
	}

}
