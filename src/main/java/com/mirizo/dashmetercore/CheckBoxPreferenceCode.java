package com.mirizo.dashmetercore;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 *
 * @brief check box preference that passes a code computed from a key to a helper dialog
 *
 * A helper dialog is created with every instance. Setting the key passes the code computed
 * from that key to the helper.
 * @see DeviceCodeHelper
 * @see DevCodeDialog
 *
 */
public class CheckBoxPreferenceCode extends CheckBoxPreference {

    /**
     * This field is stored after initHelper runs, so the helper is built from the constructor
     * argument, and this field is still null at that point. Every constructor builds its own
     * DevCodeDialog with a DevCodeSaver listener. Each call to setCodeKey passes the result of
     * DeviceCodeHelper.deviceHash for the new key to that dialog through showMessage.
     */
    Context context;
    /** @brief helper that receives the code computed from the key */
    DevCodeDialog colorHelper;
    /** @brief the key last passed to this preference */
    String key;

    /**
     * @brief class constructor for the Checkbox preference code object
     * @param context the context of this preference screen
     */
    public CheckBoxPreferenceCode(Context context){
        //call inherited constructor
        super(context);
        //refer to the common helper constructor
        initHelper(context);
        //store the context for later use
        this.context = context;
    }

    /**
     * @brief constructor for the checkbox preference code object
     * @param context the context of this preference screen
     * @param attrs the attributes if this XML view
     */
    public CheckBoxPreferenceCode(Context context, AttributeSet attrs) {
        //call the inherited constructor
        super(context, attrs);
        //call the common initialisation code
        initHelper(context);
        //store the context for later use
        this.context = context;
    }

    /**
     * @brief constructor for the check box preference code object
     * @param context the context of this check box view
     * @param attrs the set of all attributes of this check-box preference view
     * @param defStyle the style
     */
    public CheckBoxPreferenceCode(Context context, AttributeSet attrs, int defStyle) {
        //call the inherited preferences constructor
        super(context, attrs, defStyle);
        //call the common initialisation code
        initHelper(context);
        //store the context for later reference
        this.context = context;
    }

    /**
     * @brief the common code for initialising the checkbox preference code object
     * @param context the current context that must be used by all windows
     */
    private void initHelper(Context context){
        //create the helper that receives the code
        this.colorHelper = new DevCodeDialog(context);
        //set the listener of the helper
        this.colorHelper.setListener(new DevCodeSaver(this));
    }

    /**
     * @brief set the key that is associated with the checkbox preference code
     *
     * The code computed from the key is passed to the helper.
     * @see DeviceCodeHelper
     *
     * @param key android string type
     */
    public void setCodeKey(String key){
        //store the key for later reuse
        this.key = key;
        //pass the code computed from the key to the helper
        this.colorHelper.showMessage(DeviceCodeHelper.deviceHash(key));
    }

}
