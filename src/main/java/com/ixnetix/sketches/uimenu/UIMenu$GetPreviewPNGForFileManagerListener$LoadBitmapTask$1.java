package com.ixnetix.sketches.uimenu;

import android.os.AsyncTask;

import com.ixnetix.sketches.uimenu.utils.Utils;

import java.io.File;

class UIMenu$GetPreviewPNGForFileManagerListener$LoadBitmapTask$1
  extends AsyncTask<Void, Void, Void>
{
  final LoadBitmapTask task;
  final File file;
  
  UIMenu$GetPreviewPNGForFileManagerListener$LoadBitmapTask$1(LoadBitmapTask task, File file)
  {
    this.task = task;
    this.file = file;
  }
  
  @Override
  protected Void doInBackground(Void... params)
  {
    Utils.writeByteToFile(this.task.previewPNG, this.file);
    return null;
  }
}
