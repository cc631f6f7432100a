/*
 * Callbacks that receive each version line or download chunk and answer CONTINUE or BREAK.
 */
package com.braretia.android.helper;

import com.braretia.android.helper.DataPullHelper.ExeCBCRead;

public interface DataPullHelperListener {

    ExeCBCRead DataPullHelper_Version_ReadLine(DataPullHelper sender, String strData);

    ExeCBCRead DataPullHelper_Download_Read(DataPullHelper sender, byte[] buf);
}
