/*
 * Sends an HTTP POST from its constructor and keeps the response for the inherited getters. The
 * body is either a multipart upload of one file plus text parameters or a URL-encoded body of
 * name/value pairs. performPost opens the connection, sets multipart headers when a file is
 * present, and applies the caller's headers while opening the output stream. It then writes the
 * body, stores the response stream and passes the response headers to the editor's callback. Which
 * body is sent depends only on whether file is null, so each constructor fills the fields its mode
 * reads.
 */
package accessibility;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.lorvoria.editlive.common.EditorController;
import com.lorvoria.editlive.http.manager.NameValuePair;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FormPostRequest extends BaseUrlConnection
{
    private static final Log log = LogFactory.getLog(FormPostRequest.class);
    /**
     * Turns each parameter into a text/plain part in the default charset with no file name.
     */
    private static final FieldMapper<NameValuePair, FormPart> nameValueConverter = new FieldMapper<NameValuePair,FormPart>()
            {

                @Override
                public final FormPart apply(NameValuePair pair)
                {
                    final String name = pair.getName();
                    final String value = pair.getValue();
                    final Charset encoding = HttpConstants.defaultCharset;
                    return
                            FormPart.create(name, MimeType.text_plain, Optional.NONE, Optional.some(encoding), PartBody.fromText(value, encoding));
                }

            };

    /**
     * The stream factories are fields so that debug logging can replace them with tracking
     * wrappers.
     */
    private ThrowingFunction<URLConnection,InputStream,IOException> inputStreamFactory = new ThrowingFunction<URLConnection, InputStream, IOException>() {
            @Override
            public final InputStream apply(URLConnection connection) throws IOException
            {
                return connection.getInputStream();
            }};

    private ThrowingFunction<URLConnection,OutputStream,IOException> outputStreamFactory = new ThrowingFunction<URLConnection, OutputStream, IOException>() {
            @Override
            public final OutputStream apply(URLConnection connection) throws IOException
            {
                return connection.getOutputStream();
            }};

    private File file;
    private List<NameValuePair> nameValuePairs;
    private EditorController callback;
    private final List<NameValuePair> headers;
    private final List<FormPart> parts;

    public FormPostRequest(EditorController callback, URL url, File file, String formName, List<NameValuePair> headers, List<NameValuePair> parameters)
    {
        super(url);
        this.file = file;
        this.callback = callback;
        this.headers = headers;
        // The file part comes first under formName as application/octet-stream with the file's
        // name, followed by one part per parameter in list order.
        this.parts = ListBuilder.prepend(
                FormPart.create(formName, MimeType.application_octet_stream, Optional.some(file.getName()), Optional.none(), PartBody.fromFile(file)),
                Lists.map(parameters, nameValueConverter)
        );
        performPost();
    }

    public FormPostRequest(EditorController callback, URL url, List<NameValuePair> nameValuePairs, List<NameValuePair> headers)
    {
        super(url);
        this.callback = callback;
        this.nameValuePairs = nameValuePairs;
        this.headers = headers;
        // No parts are needed here: with file null, performPost writes the pairs instead.
        this.parts = Collections.emptyList();
        performPost();
    }

    private void performPost() {

        final Optional<URLConnection> oracleConnection = ConnectionUtil.openConnection(url, HttpConstants.Method.POST, Optional.none());
        attachConnection(oracleConnection);

	// When opening fails, connection stays null and nothing is sent; the inherited getters then
	// report not found.
	if(oracleConnection.isNone()) {
	    return;
	}

	if (file != null)
        {
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=----------------314159265358979323846");
            connection.setRequestProperty("Accept", "application/octet-stream");
            ConnectionUtil.addFileHeaders(connection, callback, file);
        }

	try
        {
            final OutputStream outputStream = openOutputStream();

            if (file == null)
            {
                String postMessage = "";
                for (Iterator<NameValuePair> iterator = nameValuePairs.iterator(); iterator.hasNext();)
                {
                    NameValuePair valuePair = iterator.next();
                    // Only values are encoded while names are written as given, and pairs are
                    // joined with "&": pairs (a, "1") and (b, "x") give "a=1&b=x", and an empty
                    // list gives an empty body.
                    postMessage += valuePair.getName() + "=" + UrlResolver.encode(valuePair.getValue(), HttpConstants.defaultCharset);
                    if (iterator.hasNext())
                    {
                        postMessage += "&";
                    }
                }
                try
                {
                    // getBytes uses the platform default charset.
                    outputStream.write(postMessage.getBytes());
                }
                catch (IOException e)
                {
                    log.error("Could not write name/value pair data to " + url, e);
                    // The StreamException makes the outer catch skip reading the response and the
                    // callback step, though the finally block still flushes and closes the stream.
                    throw new StreamException();
                }
                finally
                {
                    try
                    {
                        outputStream.flush();
                        outputStream.close();
                    }
                    catch (IOException e) {
                        log.warn("Failed to close input and output streams from '"+file+"' to '"+url+"'.", e);
                    }
                }
            }
            else
            {
                MultipartWriter.write(outputStream, parts);
            }

            try
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Input stream retrieved from oracle connection.");
                    // In debug mode the input factory is wrapped before use and the response
                    // headers are logged; reading them makes the connection send the request.
                    inputStreamFactory = TrackingInputStream.wrap(inputStreamFactory);
                    log.debug("HTTP response headers were: " + connection.getHeaderFields());
                }

                this.inputStream = inputStreamFactory.apply(connection);
            }
            catch (final IOException e)
            {
                // A failed read leaves inputStream null, so getBody returns null, but the callback
                // step below still runs.
                log.error("Failed to open a stream to receive the post response body.", e);
            }

            ConnectionUtil.addCallbackHeaders(connection, callback, url, this);
        }
        catch (final StreamException e)
        {
        }
        
        // The result is discarded; with an HttpURLConnection the call makes the response code be
        // read.
        getResponseCode();
    }

    /**
     * Caller headers are set here, before getOutputStream, because a URLConnection rejects new
     * request properties once it is connected.
     */
    private OutputStream openOutputStream() throws StreamException
    {
        try
        {
            for (NameValuePair header : headers)
            {
                connection.setRequestProperty(header.getName(), header.getValue());
            }

            if (log.isDebugEnabled())
            {
                log.debug("Output stream opened with oracle connection. HTTP request headers: "+connection.getRequestProperties());
                outputStreamFactory = TrackingOutputStream.wrap(outputStreamFactory);
            }

            return outputStreamFactory.apply(connection);
        }
        catch (final IOException e)
        {
            log.error("Failed to obtain output stream to write data to " + url, e);
            throw new StreamException();
        }
    }
}
