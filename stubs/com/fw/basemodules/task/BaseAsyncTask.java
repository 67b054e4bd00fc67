// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: the AsyncTask base
// its background tasks extend.
package com.fw.basemodules.task;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
