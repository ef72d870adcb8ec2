/*
 * Wraps a Retrofit API for the content server. Each public call builds its request, and execute
 * runs it on the calling thread and returns the body. When the answer is not successful, execute
 * throws ServiceException with the status code and url. The Gson converter turns JSON bodies into
 * the data model; download returns raw bytes, and getUrlNewsRss parses a raw body as RSS XML into
 * ListItem objects. getData does no network work: it returns the long-term cache for the stored
 * context.
 */
package it.zenvetra.service24h.retrofit.service;

import android.content.Context;

import com.evvevia.industries24h.players.Player;

import it.zenvetra.datamodel24h.AdvOverlays;
import it.zenvetra.datamodel24h.Dashboard;
import it.zenvetra.datamodel24h.ListItem;
import it.zenvetra.datamodel24h.Structure;
import it.zenvetra.datamodel24h.memory.CacheLongTerm;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The app's content server: the structure and the documents it points at (relative urls resolve against
 * the base url). Calls block: run them off the main thread.
 */
public class RetrofitService {

    interface Api {
        @GET("app/init")
        Call<Structure> appInit();

        @GET("app/lastUpdate")
        Call<Long> lastUpdate();

        @GET
        Call<Dashboard> dashboard(@Url String url);

        @GET
        Call<AdvOverlays> advOverlays(@Url String url);

        @GET
        Call<List<Player>> players(@Url String url);

        @GET
        Call<ResponseBody> download(@Url String url);
    }

    private final Context context;
    private final Api api;

    public RetrofitService(Context context, Retrofit retrofit) {
        this.context = context;
        this.api = retrofit.create(Api.class);
    }

    public static Retrofit retrofit(String baseUrl) {
        // Retrofit requires the base url to end in a slash, or building throws.
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
    }

    /** The data the app runs on: its cache, which the start-up fills from this service. */
    public CacheLongTerm getData() {
        return CacheLongTerm.get(context);
    }

    public Structure appInit() throws ServiceException, IOException {
        return execute(api.appInit());
    }

    public long getLastUpdate() throws ServiceException, IOException {
        return execute(api.lastUpdate());
    }

    public Dashboard getDashboard(String url) throws ServiceException, IOException {
        return execute(api.dashboard(url));
    }

    public AdvOverlays getAdvOverlays(String url) throws ServiceException, IOException {
        return execute(api.advOverlays(url));
    }

    public List<Player> getPlayers(String url) throws ServiceException, IOException {
        return execute(api.players(url));
    }

    public byte[] download(String url) throws ServiceException, IOException {
        // The try closes the body, releasing the connection, once its bytes are read.
        try (ResponseBody body = execute(api.download(url))) {
            return body.bytes();
        }
    }

    /** The feed's items: guid (else link) as content id, title, link, pubDate as date, the enclosure's image. */
    public ArrayList<ListItem> getUrlNewsRss(String url) throws ServiceException, IOException {
        ArrayList<ListItem> items = new ArrayList<>();
        Document document;
        try (ResponseBody body = execute(api.download(url))) {
            // Parsing happens inside the try because the stream cannot be read once the body is
            // closed.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(body.byteStream());
        } catch (SAXException | ParserConfigurationException e) {
            // Parser failures become ServiceException; a network IOException passes through
            // unchanged.
            throw new ServiceException("Not an RSS feed: " + url);
        }
        // The root element must be rss, or the document is rejected even though it parsed.
        if (!document.getDocumentElement().getNodeName().equals("rss")) throw new ServiceException("Not an RSS feed: " + url);
        // Every item element in the document is taken, at any depth.
        NodeList nodes = document.getElementsByTagName("item");
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; the English
        // locale matches the feed's day and month names.
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            ListItem item = new ListItem();
            item.setTitle(text(element, "title"));
            item.setLink(text(element, "link"));
            String guid = text(element, "guid");
            // guid wins as the content id; the link is used when the item has no guid.
            item.setContentId(guid != null ? guid : item.getLink());
            NodeList enclosure = element.getElementsByTagName("enclosure");
            // Only the first enclosure counts, and getAttribute gives an empty string when it has
            // no url.
            if (enclosure.getLength() > 0) item.setImage(((Element) enclosure.item(0)).getAttribute("url"));
            try {
                // A missing or malformed pubDate sets date 0, which orderByDate puts after any
                // positive date.
                item.setDate(rfc822.parse(text(element, "pubDate")).getTime());
            } catch (Exception e) {
                item.setDate(0);
            }
            items.add(item);
        }
        return items;
    }

    private static String text(Element element, String tag) {
        NodeList nodes = element.getElementsByTagName(tag);
        // The first matching descendant's text, trimmed; null when the tag is absent.
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
    }

    private static <T> T execute(Call<T> call) throws ServiceException, IOException {
        Response<T> response = call.execute();
        if (!response.isSuccessful()) {
            // Any status outside 2xx throws, carrying the code and url: a 404 gives 404 followed
            // by the request url.
            throw new ServiceException(response.code() + " " + call.request().url());
        }
        return response.body();
    }
}
