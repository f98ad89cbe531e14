package com.quicksdk.apiadapter.wuhanruihuo;

/**
 * Keeps what the login reports of the user: real-name status and age.
 */
public class ExtendAdapter {
    private boolean adultChannel;
    private int ageChannel;

    public void setAdultChannel(boolean adultChannel) {
        this.adultChannel = adultChannel;
    }

    public void setAgeChannel(int ageChannel) {
        this.ageChannel = ageChannel;
    }

    private static class AdapterHolder {
        private static final ExtendAdapter adapter = new ExtendAdapter();
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }
}
