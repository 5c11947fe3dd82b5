/*
 * Pager adapter that builds one control page per device, choosing the fragment class from that
 * device's type code. setNumberPage must run first, because it sizes device_information and sets
 * the page count that setDeviceInformations copies. Both arrays passed in need at least that many
 * entries, and devices must be set before pages are built.
 */
package dortera.rends.vorze.dortera;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

public class controlPageAdapter extends FragmentPagerAdapter {

    private int   numberPage = 0;
    private int[] device_information;
    private VorzeDevice[] devices;

    public void setDeviceInformations(int[] device_info) {
        // Copies numberPage entries; a shorter array throws, and extra entries are ignored.
        for(int i = 0 ; i < numberPage; i++) {
            this.device_information[i] =device_info[i];
        }
    }

    public void setNumberPage(int size) {
        this.numberPage = size;
        // A fresh array holds zeros, so earlier device information is lost and must be set again.
        this.device_information = new int[size];
    }

    public void setVorzeDeviceInstance(VorzeDevice[] devices) {
        this.devices = devices;
    }

    public controlPageAdapter(FragmentManager fm) {
        super(fm);
        Log.d("Vorze", "init");
    }

    @Override
    public Fragment getItem(int position) {
        VorzeControlFragment vorze_fragment = new VorzeControlFragment();
        BuchControllerFragment bach_fragment = new BuchControllerFragment();

        Fragment return_fragment_ref = bach_fragment;

        // position ranges from 0 to getCount() - 1, which is numberPage, and indexes both arrays.
        int current_device_type = device_information[position];
        VorzeDevice select_device = devices[position];

        Log.d("Vorze", "getItem");

        // LIST_ID_BUCH_SA gets the BuchControllerFragment; every other type gets
        // VorzeControlFragment. The other fragment built above is discarded.
        if(current_device_type == ConstantValue.LIST_ID_BUCH_SA) {
            bach_fragment.setDeviceDatas(current_device_type, position, numberPage, select_device);
        }
        else {
            vorze_fragment.setDeviceDatas(current_device_type, position, numberPage, select_device);
            return_fragment_ref = vorze_fragment;

        }

        return return_fragment_ref;
    }

    @Override
    public int getCount() {
        return numberPage;
    }
}
