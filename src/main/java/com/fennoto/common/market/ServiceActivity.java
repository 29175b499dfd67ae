/*
 * Shows a scrolling two-column table of service entries for the broker named by the broker_key
 * string resource and for the fixed TSCI entry. onCreate builds the toolbars and the table, then
 * loadLocalServices fills the table from the clientservices SQLite cache or, when no cached row
 * matches, from bundled XML assets that it then caches. loadRemoteServices fetches the same XML
 * files again from MarketConfig.serverUrl and caches them. Each XML document goes through
 * parseXmlFile and xmlToJson into a JSONObject, which renderSections turns into table rows and
 * insertService stores along with the broker logo bytes as text. The static resources22 field is
 * shared by instance and static methods and is set in onCreate.
 */
package com.fennoto.common.market;

import android.view.Window;
import android.view.Gravity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;

import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Implements OnClickListener for the title bar's right button, and Runnable so that run can pass
 * messageWhat to the handler.
 */
public class ServiceActivity extends BaseStockActivity2 implements OnClickListener,
        Runnable {
    private Handler handler;
    private TableLayout tableLayout;
    private final int wrapSize = LayoutParams.WRAP_CONTENT;
    private final int matchSize = LayoutParams.FILL_PARENT;
    /**
     * Set in onCreate from the isAdd intent extra, and false when that extra is absent.
     */
    boolean updating = false;
    private LayoutParams layoutParams;
    int messageWhat = 0;//向handler发送消息的标志
    String serviceName;
    private int sidePadding;//侧边填充间隔
    private int verticalPadding;//垂直填充间隔
    /**
     * Static so that the static XML loaders can open assets; it stays null until the first
     * onCreate, so parseXmlFile with isLocal, or with its asset fallback, needs onCreate to have
     * run.
     */
    static Resources resources22;
    /**
     * Empty until onCreate reads broker_key; while it is blank, only the TSCI entry is queried,
     * loaded and rendered.
     */
    private String brokerKey;
    SqlHelper dbHelper;
    ProgressDialog progressDialog;
    String serviceUrl;

    public ServiceActivity() {
        // Full width and content height; the table, its rows and the content wrapper all share
        // this one instance.
        this.layoutParams = new LayoutParams(this.matchSize, this.wrapSize);
        this.sidePadding = 10;
        this.verticalPadding = 10;
        this.brokerKey = "";
        this.handler = new ServiceHandler(this);
    }

    /**
     * Fills the table from the clientservices cache and falls back to bundled assets only when no
     * row matches at all. A cache that holds just the TSCI row therefore takes the cached branch,
     * and the broker asset is not read again.
     */
    private void loadLocalServices() {
        // Creating the table here keeps the select below from failing on the first launch, before
        // anything has been inserted.
        this.dbHelper.execSql("create table if not exists clientservices(id integer primary key autoincrement,code varchar(30),image varchar(1024),titleen varchar(50),titlechs varchar(50),titlecht varchar(50),jsonstr varchar(1024));");
        String selectService = "select code,image,titleen,titlechs,titlecht,jsonstr from clientservices where code='TSCI' ";
        // A blank key adds no condition, so only the TSCI row is selected.
        if (!this.brokerKey.trim().equals("")) {
            selectService = selectService + " or code='"
                    + this.brokerKey + "'";
        }
        Cursor cursor = this.dbHelper.query(selectService, null);
        // Cached rows are rendered in the order the query returns them, so the broker block and
        // the TSCI block follow row order rather than a fixed order.
        if ((cursor != null) && (cursor.getCount() > 0)
                && (cursor.moveToFirst())) {
            try {
                do {
                    String code = cursor.getString(cursor
                            .getColumnIndex("code"));
                    String titleen = cursor.getString(cursor
                            .getColumnIndex("titleen"));
                    String titlechs = cursor.getString(cursor
                            .getColumnIndex("titlechs"));
                    String titlecht = cursor.getString(cursor
                            .getColumnIndex("titlecht"));
                    String image = cursor.getString(cursor
                            .getColumnIndex("image"));
                    String jsonstr = cursor.getString(cursor
                            .getColumnIndex("jsonstr"));

                    // A row whose jsonstr does not parse throws here; the catch below then skips
                    // that row and every row after it.
                    JSONObject jsonObject = new JSONObject(jsonstr);
                    // The broker test comes first, so a broker_key of tsci in any letter case
                    // renders as a broker block with section titles. A code matching neither test
                    // is ignored.
                    if (this.brokerKey.equalsIgnoreCase(code)) {
                        renderSections(jsonObject, true);
                    } else if ("TSCI".equalsIgnoreCase(code)) {
                        // The single hot_line heading stands for the whole TSCI block, because
                        // TSCI section titles are not shown when isBroker is false.
                        addTitleRow(resources22.getString(MarketConfig
                                .getResId(resources22, "hot_line", "string")));
                        renderSections(jsonObject, false);
                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No cached row: the table is cleared and both entries are read from assets named
            // after their codes, for example TSCI.xml, then written to the cache. An asset that
            // fails to load yields an empty object, which renders nothing and caches nothing for
            // that code.
            this.tableLayout.removeAllViews();
            if (!this.brokerKey.trim().equals("")) {
                JSONObject jsonObject = loadXmlObject(this.brokerKey
                        + ".xml", true);
                renderSections(jsonObject, true);
                // insertService also tries to fetch the logo from the server; with serverUrl
                // unset, the image column is stored as an empty string.
                insertService(jsonObject);
            }
            addTitleRow(resources22.getString(MarketConfig.getResId(resources22, "hot_line", "string")));
            JSONObject jsonObject = loadXmlObject("TSCI.xml", true);
            renderSections(jsonObject, false);
            insertService(jsonObject);
        }
        cursor.close();
    }

    private void setupProgressDialog() {
        Resources res = getResources();
        // The dialog is prepared here but not shown. setCancelable(false) stops back presses and
        // outside touches from dismissing it, and the key listener receives key events instead.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(res.getString(MarketConfig.getResId(res, "progress_msg", "string")));
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setMax(100);
        this.progressDialog.incrementProgressBy(30);
        this.progressDialog.incrementSecondaryProgressBy(70);
        this.progressDialog.setCancelable(false);
        WindowManager.LayoutParams windowParams = this.progressDialog.getWindow().getAttributes();
        windowParams.dimAmount = 0.001F;
        this.progressDialog.getWindow().setAttributes(windowParams);
        // FLAG_DIM_BEHIND dims the background; with dimAmount near zero the screen stays
        // almost undimmed.
        this.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.progressDialog.setOnKeyListener(new ServiceBackKeyListener(this));
    }

    /**
     * Refreshes from the server only when serverUrl is set; otherwise the current table is left
     * untouched.
     */
    final void loadRemoteServices() {
        if ((MarketConfig.serverUrl != null) &&
                (!"".equals(MarketConfig.serverUrl.trim()))) {
            // The table is cleared before any download, so if the broker fetch fails outright the
            // broker block is simply absent, while the hot_line heading is still added.
            this.tableLayout.removeAllViews();
            JSONObject jsonObject;
            if (!this.brokerKey.trim().equals("")) {
                // No separator is inserted, so serverUrl must end with a slash: a serverUrl ending
                // in a slash and key ABC gives that URL followed by smx/mobile/service/ABC.xml.
                jsonObject = loadXmlObject(MarketConfig.serverUrl + "smx/mobile/service/" + this.brokerKey + ".xml", false);

                renderSections(jsonObject, true);
                // Each refresh inserts new rows; ServiceHandler clears the table before it, so the
                // cache holds one row per code.
                insertService(jsonObject);
            }
            addTitleRow(this.resources22.getString(MarketConfig.getResId(this.resources22, "hot_line", "string")));
            jsonObject = loadXmlObject(MarketConfig.serverUrl + "smx/mobile/service/" + "TSCI.xml", false);

            renderSections(jsonObject, false);
            insertService(jsonObject);
        }
    }

    /**
     * Public wrapper over parseXmlFile, for an asset path relative to the assets folder (isLocal
     * true) or for a URL. parseXmlFile catches its own exceptions and returns an empty or partly
     * built object, so on failure callers get that object; renderSections then finds no broker
     * key, and insertService stores nothing.
     */
    public static JSONObject loadXmlObject(String url, boolean isLocal) {
        JSONObject result = null;
        try {
            result = parseXmlFile(url, isLocal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's right button reacts. The dialog asks for confirmation and passes an
        // OK choice to ServiceStartClickListener, while Cancel just closes it.
        if (view.getId() == MarketConfig.getResId(resources22, "title_right", "id")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(MarketConfig.getResId(resources22, "update_client_service_affirm_message", "string")).setPositiveButton(MarketConfig.getResId(resources22, "dialog_ok", "string"), new ServiceStartClickListener(this)).setNegativeButton(MarketConfig.getResId(resources22, "dialog_cancel", "string"), null).show();
        }
    }

    /**
     * Order matters here: resources22 and MarketConfig are set up before any resource lookup, the
     * layout is inflated before findViewById, and the table, the database helper and the progress
     * dialog all exist before loadLocalServices fills the table.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set on every creation; the static loaders read whichever value was stored last.
        resources22 = getResources();
        MarketConfig.init(resources22);
        // A broker_key that is empty or only spaces disables the broker block in both the local
        // and the remote load.
        this.brokerKey = resources22.getString(MarketConfig.getResId(resources22, "broker_key", "string"));
        // Opened from the phone book to add a number: a saved number returns there.
        this.updating = getIntent().getBooleanExtra("isAdd", false);

        setContentView(MarketConfig.getResId(resources22, "market_service", "layout"));

        ToolBar titleBar = new ToolBar(this, 0, null);
        titleBar.setTitle(MarketConfig.getResId(resources22, "service_label", "string"));
        titleBar.setButtonText(MarketConfig.getResId(resources22, "menu_update", "string"));
        titleBar.setmOnTabClickListener(new ServiceMenuListener(this));

        ((LinearLayout) findViewById(MarketConfig.getResId(resources22, "topLinearLayout", "id"))).addView(titleBar);
        LinearLayout bottomLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources22, "bottomLinearLayout", "id"));
        // The bottom bar is added only while its container is still empty, so the same layout
        // never receives it twice.
        if (bottomLayout.getChildCount() == 0) {
            ToolBar bottomBar = new ToolBar(this, 1, null);
            bottomLayout.addView(bottomBar);

            // Each tab takes a label string and two drawables, all looked up by name through
            // MarketConfig.getResId.
            bottomBar.addTab(new MenuItem2(MarketConfig.getResId(resources22, "bottom_choice", "string"), MarketConfig.getResId(resources22, "menu_zixuan1", "drawable"), MarketConfig.getResId(resources22, "menu_zixuan2", "drawable")));
            bottomBar.addTab(new MenuItem2(MarketConfig.getResId(resources22, "bottom_rank", "string"), MarketConfig.getResId(resources22, "menu_paihangbang1", "drawable"), MarketConfig.getResId(resources22, "menu_paihangbang2", "drawable")));
            bottomBar.addTab(new MenuItem2(MarketConfig.getResId(resources22, "bottom_index", "string"), MarketConfig.getResId(resources22, "menu_zhishu1", "drawable"), MarketConfig.getResId(resources22, "menu_zhishu2", "drawable")));
            bottomBar.addTab(new MenuItem2(MarketConfig.getResId(resources22, "bottom_inquiry", "string"), MarketConfig.getResId(resources22, "menu_geguziliao1", "drawable"), MarketConfig.getResId(resources22, "menu_geguziliao2", "drawable")));
            bottomBar.addTab(new MenuItem2(MarketConfig.getResId(resources22, "bottom_back", "string"), MarketConfig.getResId(resources22, "menu_fanhui1", "drawable"), MarketConfig.getResId(resources22, "menu_fanhui2", "drawable")));
            bottomBar.setmOnTabClickListener(new ServiceBottomBarListener(this));
        }
        // The table must exist before loadLocalServices, which adds rows to it.
        this.tableLayout = new TableLayout(this);
        this.tableLayout.setLayoutParams(this.layoutParams);
        // Stretching all columns lets the title column and the optional right-aligned detail
        // column share the row width.
        this.tableLayout.setStretchAllColumns(true);
        this.tableLayout.setColumnStretchable(0, true);
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setLayoutParams(this.layoutParams);
        contentLayout.setPadding(this.sidePadding, 0, this.sidePadding, 0);
        contentLayout.addView(this.tableLayout);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new LayoutParams(matchSize, matchSize));
        scrollView.addView(contentLayout);
        ((LinearLayout) findViewById(MarketConfig.getResId(resources22, "ServicesLinearLayout", "id"))).addView(scrollView);

        // The helper is created before loadLocalServices, which uses it for the table creation and
        // the query.
        this.dbHelper = new SqlHelper(this);


        setupProgressDialog();
        loadLocalServices();
        super.registerActivity(this);
    }

    /**
     * Stores one cache row per call from the parsed XML. broker.key becomes the code;
     * broker.name.chs and broker.name.cht are required, and if either is missing the insert is
     * skipped; broker.name.en is optional and stored empty when absent. Text values go through
     * escapeSql, while the image value is the output of readImageBytes, which holds only digits,
     * commas and minus signs. Nothing here checks for an existing row with the same code.
     */
    private void insertService(JSONObject jsonObject) {
        try {
            JSONObject nameObject = jsonObject.getJSONObject("broker").getJSONObject("name");
            String broker_key = jsonObject.getJSONObject("broker").getString("key");
            String broker_chs = nameObject.getString("chs");
            String broker_cht = nameObject.getString("cht");
            String broker_en = "";
            if (!nameObject.isNull("en")) {
                broker_en = nameObject.getString("en");
            }
            String json = jsonObject.toString();
            String sql = "insert into clientservices(code,image,titleen,titlechs,titlecht,jsonstr) values('" +
                    escapeSql(broker_key) + "','" +
                    readImageBytes(MarketConfig.serverUrl + "smx/mobile/png/" + broker_key + ".png") +
                    "','" + escapeSql(broker_en) + "','" + escapeSql(broker_chs) + "','" + escapeSql(broker_cht) + "','" + escapeSql(json) + "')";
            this.dbHelper.execSql(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside its SQL literal; for example, it's becomes
        // it''s.
        return value.replace("'", "''");
    }

    /**
     * Appends rows for each section under broker.section, and isBroker decides whether section
     * titles are shown and how dividers are placed. Because xmlToJson yields an object for a
     * single element and an array for repeated ones, both section and row are accepted in either
     * shape. Any JSON error is caught and ends rendering of this object, leaving rows already
     * added in place.
     */
    private void renderSections(JSONObject drawBitmap, boolean isBroker) {
        try {
            // A missing broker key, as in the empty object returned for a failed load, adds
            // nothing.
            if (!drawBitmap.isNull("broker")) {
                Object objectBroker = drawBitmap.getJSONObject("broker").get("section");
                JSONArray jsonObject = null;
                if ((objectBroker instanceof JSONArray)) {
                    jsonObject = (JSONArray) objectBroker;
                } else {
                    jsonObject = new JSONArray();
                    jsonObject.put(objectBroker);
                }
                int sectionCount = jsonObject.length();
                int totalRows = 0;
                // This first pass only counts rows across all sections, which the non-broker
                // divider rule needs; a section without row throws here, before any view is added.
                for (int s = 0; s < sectionCount; s++) {

                    Object sectionRows = jsonObject.getJSONObject(s).get("row");
                    if ((sectionRows instanceof JSONArray)) {
                        totalRows += ((JSONArray) sectionRows).length();
                    } else {
                        totalRows++;
                    }
                }
                int rowIndex = 0;
                for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {

                    JSONObject section = jsonObject.getJSONObject(sectionIndex);
                    String broker_chs;
                    // Section titles appear only in the broker block; the TSCI block relies on the
                    // hot_line heading added by the caller.
                    if (!section.isNull("title")) {
                        if (isBroker) {
                            broker_chs = "";
                            JSONObject titleObject = section.getJSONObject("title");
                            // language 1 picks "chs" and 2 picks "cht"; any other value falls
                            // back to "en", and an absent "en" leaves the title empty.
                            if (MarketConfig.language == 1) {
                                broker_chs = titleObject.getString("chs");
                            } else if (MarketConfig.language == 2) {
                                broker_chs = titleObject.getString("cht");
                            } else if (!titleObject.isNull("en")) {
                                broker_chs = titleObject.getString("en");
                            }

                            addTitleRow(broker_chs);
                        }
                    }
                    Object rowValue = section.get("row");
                    JSONArray rowArray = null;
                    // A single row element arrives as a JSONObject, so rowCount stays 1 and
                    // rowValue itself is used as the row.
                    int rowCount = 1;
                    if ((rowValue instanceof JSONArray)) {
                        rowArray = (JSONArray) rowValue;
                        rowCount = rowArray.length();
                    }
                    for (int r = 0; r < rowCount; r++) {
                        JSONObject row = null;
                        if (rowArray == null) {
                            row = (JSONObject) rowValue;
                        } else {
                            row = rowArray.getJSONObject(r);
                        }
                        TableRow tableRow = new TableRow(this);
                        tableRow.setLayoutParams(this.layoutParams);
                        tableRow.setBackgroundColor(Color.parseColor("#262626"));
                        TextView titleView = new TextView(this);
                        titleView.setLayoutParams(new TableRow.LayoutParams(wrapSize, wrapSize));
                        // title is required; a row without it throws and stops rendering of all
                        // later rows.
                        titleView.setText(row.getString("title"));
                        titleView.setTextSize(16.0F);
                        tableRow.addView(titleView);
                        if (!row.isNull("visit")) {
                            String str = row.getString("visit");
                            // tel matches in any letter case but mailto only in lower case; any
                            // other visit value leaves the title without a click listener.
                            if ("tel".equalsIgnoreCase(str)) {
                                titleView.setOnClickListener(new PhoneClickListener(this));
                            } else if ("mailto".equals(str)) {
                                titleView
                                        .setOnClickListener(new MailClickListener(this));
                            }
                        }
                        if (!row.isNull("detail")) {
                            TextView detailView = new TextView(this);
                            String detail = row.getString("detail");
                            // The codes CN and HK are replaced by the localized name_zh and
                            // name_hk strings; any other detail text is shown as it is,
                            // right-aligned in the second column.
                            if ("CN".equalsIgnoreCase(detail)) {
                                detail = resources22.getString(MarketConfig.getResId(resources22, "name_zh", "string"));
                            } else if ("HK".equalsIgnoreCase(detail)) {
                                detail = resources22.getString(MarketConfig.getResId(resources22, "name_hk", "string"));
                            }

                            detailView.setText(detail);
                            detailView.setTextSize(16.0F);
                            detailView
                                    .setLayoutParams(new TableRow.LayoutParams(wrapSize, wrapSize));
                            detailView.setGravity(Gravity.RIGHT);

                            tableRow.addView(detailView);
                        }
                        tableRow.setGravity(Gravity.CENTER_VERTICAL);
                        tableRow.setPadding(0, this.verticalPadding, 0, this.verticalPadding);
                        this.tableLayout.addView(tableRow);


                        // 除最后一行外，每行下方添加分隔线
                        int showDivider = 0;
                        // Example with two sections holding 2 and 1 rows: a broker block gets one
                        // divider, after the first row of the first section; a non-broker block
                        // has totalRows 3 and gets dividers after the first and second rows
                        // overall, so only the very last row has none.
                        if (isBroker) {
                            if (r != rowCount - 1) {
                                showDivider = 1;
                            }
                        } else {
                            if (rowIndex != totalRows - 1) {
                                showDivider = 1;
                            }
                            // rowIndex keeps counting across sections, unlike r, which restarts at
                            // zero in each section.
                            rowIndex++;
                        }
                        if (showDivider != 0) {
                            View divider = new View(this);
                            // One pixel high and full width.
                            divider.setLayoutParams(new LayoutParams(matchSize, 1));
                            divider.setBackgroundColor(Color.parseColor("#FF909090"));
                            this.tableLayout.addView(divider);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    // 同名子元素多于一个时合并为数组
    private static void xmlToJson(Node x, JSONObject jsonObject) {
        try {
            NodeList children = x.getChildNodes();
            int len = children.getLength();
            for (int i = 0; i < len; i++) {
                Node item = children.item(i);
                short nodeType = item.getNodeType();
                if (nodeType == 3 || nodeType == 8) {
                    continue;
                }
                String tagName = item.getNodeName();
                int count = 0;
                // Siblings are counted by case-insensitive name for each element, so the work
                // grows with the square of the child count; text nodes are named #text and never
                // match an element name.
                for (int j = 0; j < len; j++) {
                    String twinName = children.item(j).getNodeName();
                    if (twinName.equalsIgnoreCase(tagName)) {
                        count++;
                    }
                }
                // Repeated elements each become an object inside an array, and a repeated leaf is
                // wrapped too: <a>1</a><a>2</a> gives {"a":[{"a":"1"},{"a":"2"}]}, while a single
                // <a>1</a> gives {"a":"1"}.
                if (count > 1) {
                    JSONObject sub = new JSONObject();
                    JSONArray arr = new JSONArray();
                    if (item.getChildNodes().getLength() == 1) {
                        sub.put(item.getNodeName(), item.getFirstChild()
                                .getNodeValue());
                    } else {
                        xmlToJson(item, sub);
                    }
                    // The first occurrence creates the array, and later occurrences append to it.
                    if (!jsonObject.isNull(tagName)) {
                        arr = jsonObject.getJSONArray(tagName);
                        arr.put(sub);
                    } else {
                        arr.put(sub);
                        jsonObject.put(tagName, arr);
                    }
                } else {
                    if (item.getChildNodes().getLength() == 1) {
                        jsonObject.put(item.getNodeName(), item.getFirstChild()
                                .getNodeValue());
                    } else {
                        JSONObject json = new JSONObject();
                        xmlToJson(item, json);
                        jsonObject.put(item.getNodeName(), json);
                    }
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }


    // 将图片字节以逗号分隔的十进制形式拼接
    public static String readImageBytes(String imageUrl) {
        // Writes each byte as a signed decimal preceded by a comma; for example, bytes 1 and -2
        // give ",1,-2", so the leading comma is part of the format. The result is empty when
        // serverUrl is unset, when the HEAD check fails, or when any read fails, because result is
        // assigned only after the whole stream has been read.
        String result="";
        if ((MarketConfig.serverUrl != null) && (!"".equals(MarketConfig.serverUrl.trim()))) {
            // urlExists sends a HEAD request first, so an image that is present costs two
            // requests.
            if (urlExists(imageUrl)) {
                try {
                    URL url = new URL(imageUrl);
                    URLConnection connection = url.openConnection();
                    InputStream is = connection.getInputStream();

                    byte[] in = new byte[1024];
                    StringBuffer sb = new StringBuffer();
                    int len;
                    while ((len = is.read(in)) != -1) {
                        for (int i = 0; i < len; i++) {
                            sb.append("," + in[i]);
                        }
                    }
                    result = sb.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Parses an asset or a URL into a JSONObject through xmlToJson; imageUrl holds the XML
     * location. Any exception is caught, and the object built so far, usually empty, is returned.
     */
    private static JSONObject parseXmlFile(String imageUrl, boolean isLocal) {
        JSONObject jsonObject = new JSONObject();
        DocumentBuilderFactory dbf = DocumentBuilderFactory
                .newInstance();
        DocumentBuilder db = null;
        try {
            db = dbf.newDocumentBuilder();
            // 不解析外部实体
            db.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity or DTD reference resolves to empty input, so the
                    // parser reads nothing beyond the document itself.
                    return new InputSource(new StringReader(""));
                }
            });
            InputStream is = null;
            if (isLocal) {
                is = resources22.getAssets().open(imageUrl);
            } else {
                URL url = null;
                url = new URL(imageUrl);
                HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                // This first connection only checks the status; on 200, a second connection reads
                // the body.
                int responseCode = httpConn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    URLConnection connection = url.openConnection();
                    is = connection.getInputStream();
                } else {
                    // On any other status, the last path segment names a bundled asset:
                    // .../service/TSCI.xml falls back to TSCI.xml. An exception while connecting
                    // skips this fallback and yields the empty object.
                    String filename = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
                    is = resources22.getAssets().open(filename);
                }
            }
            Document doc = db.parse(is);
            Node x = doc;
            xmlToJson(x, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns true only for an HTTP 200 answer to a HEAD request, and false on any error.
     * setFollowRedirects is a static setting, so it also stops redirects for every
     * HttpURLConnection created afterwards in the process, including the XML downloads; a redirect
     * such as 302 counts as absent here.
     */
    private static boolean urlExists(String imageUrl) {
        try {
            HttpURLConnection.setFollowRedirects(false);
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");

            return (connection.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    private void addTitleRow(String text) {
        try {
            // Appends a full-width colon unless the text already has an ASCII or full-width colon;
            // for example, Hot line becomes Hot line：. A null text throws and is caught, so no row
            // is added.
            if (text.indexOf(":") == -1 && text.indexOf("：") == -1) {
                text = text + "：";
            }
            TableRow prRow = new TableRow(this);
            prRow.setLayoutParams(this.layoutParams);

            TextView title = new TextView(this);
            title.setText(text);
            title.setTextSize(16);
            TableRow.LayoutParams titleParams = new TableRow.LayoutParams();
            // Spanning two columns lets the heading cover both the title and the detail column.
            titleParams.span = 2;
            title.setLayoutParams(titleParams);

            prRow.setGravity(Gravity.CENTER_VERTICAL);
            prRow.setPadding(0, this.verticalPadding, 0, this.verticalPadding);
            prRow.addView(title);
            this.tableLayout.addView(prRow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Sends messageWhat, zero unless set elsewhere, as an empty message; ServiceHandler
        // decides what it triggers.
        this.handler.sendEmptyMessage(this.messageWhat);
    }
}
