/*
 * Builds ACTION_VIEW intents for two fixed web pages, the vendor home page and the app manual, for
 * a caller to start.
 */
package dortera.rends.vorze.dortera;

import android.content.Intent;
import android.net.Uri;

public class menuAction {

    public static Intent getVorzeHomepage() {
        Uri vorze_uri = Uri.parse("http://www.vendor.example");
        Intent vorze_main_page = new Intent(Intent.ACTION_VIEW, vorze_uri);
        return vorze_main_page;
    }

    public static Intent getManualPage() {
        Uri manual_uri = Uri.parse("http://vendor-info.example/manual/app.html");
        Intent manual_page = new Intent(Intent.ACTION_VIEW, manual_uri);

        return manual_page;
    }
}
