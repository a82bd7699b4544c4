package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Receives the reply to a request as text, through onSuccess(String), or its failure.
 */
public class TextResponseHandler extends AsyncHttpResponseHandler {
}
