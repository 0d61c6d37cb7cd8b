/*
 * Launches PickerMediaActivity with the picker parameters and turns its reply into a
 * PickerMediaResult. The result is tagged with the request code taken from the last input given to
 * createIntent.
 */
package com.rennotix.image.mosaic.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.rennotix.image.mosaic.activity.PickerMediaActivity;
import com.rennotix.image.mosaic.entity.PickerMediaParameter;
import com.rennotix.image.mosaic.entity.PickerMediaResult;

import java.util.ArrayList;

public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {

    /**
     * Used when createIntent gets null input; otherwise createIntent overwrites it for parseResult
     * to read.
     */
    private int requestCode = 1001;

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        Intent intent = new Intent(context, PickerMediaActivity.class);
        if (input != null) {
            requestCode = input.getRequestCode();
            intent.putExtra("PickerMediaOptions", input);
            intent.putExtra("PickerMedia", input.getPickerData());
        }
        return intent;
    }

    @Override
    public PickerMediaResult parseResult(int resultCode, Intent intent) {
        PickerMediaResult result = new PickerMediaResult(requestCode);
        // Data is added only for result code 1000 with a non-empty list; otherwise the result
        // carries just the request code.
        if (resultCode == 1000 && intent != null) {
            ArrayList mediaList = intent.getParcelableArrayListExtra("PickerMediaOptions");
            if (mediaList != null && mediaList.size() > 0) {
                result.addData(mediaList);
            }
        }
        return result;
    }
}
