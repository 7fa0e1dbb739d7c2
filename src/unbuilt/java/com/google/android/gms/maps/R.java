package com.google.android.gms.maps;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int ambientEnabled = 2130968661;
        public static final int cameraBearing = 2130968761;
        public static final int cameraMaxZoomPreference = 2130968762;
        public static final int cameraMinZoomPreference = 2130968763;
        public static final int cameraTargetLat = 2130968764;
        public static final int cameraTargetLng = 2130968765;
        public static final int cameraTilt = 2130968766;
        public static final int cameraZoom = 2130968767;
        public static final int latLngBoundsNorthEastLatitude = 2130969224;
        public static final int latLngBoundsNorthEastLongitude = 2130969225;
        public static final int latLngBoundsSouthWestLatitude = 2130969226;
        public static final int latLngBoundsSouthWestLongitude = 2130969227;
        public static final int liteMode = 2130969332;
        public static final int mapType = 2130969335;
        public static final int uiCompass = 2130969809;
        public static final int uiMapToolbar = 2130969810;
        public static final int uiRotateGestures = 2130969811;
        public static final int uiScrollGestures = 2130969812;
        public static final int uiScrollGesturesDuringRotateOrZoom = 2130969813;
        public static final int uiTiltGestures = 2130969814;
        public static final int uiZoomControls = 2130969815;
        public static final int uiZoomGestures = 2130969816;
        public static final int useViewLifecycle = 2130969821;
        public static final int zOrderOnTop = 2130969853;

        private attr() {
        }
    }

    public static final class id {
        public static final int hybrid = 2131296827;
        public static final int none = 2131297083;
        public static final int normal = 2131297084;
        public static final int satellite = 2131297239;
        public static final int terrain = 2131297379;

        private id() {
        }
    }

    public static final class styleable {
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraMaxZoomPreference = 2;
        public static final int MapAttrs_cameraMinZoomPreference = 3;
        public static final int MapAttrs_cameraTargetLat = 4;
        public static final int MapAttrs_cameraTargetLng = 5;
        public static final int MapAttrs_cameraTilt = 6;
        public static final int MapAttrs_cameraZoom = 7;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 8;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 9;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 10;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 11;
        public static final int MapAttrs_liteMode = 12;
        public static final int MapAttrs_mapType = 13;
        public static final int MapAttrs_uiCompass = 14;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 16;
        public static final int MapAttrs_uiScrollGestures = 17;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 18;
        public static final int MapAttrs_uiTiltGestures = 19;
        public static final int MapAttrs_uiZoomControls = 20;
        public static final int MapAttrs_uiZoomGestures = 21;
        public static final int MapAttrs_useViewLifecycle = 22;
        public static final int MapAttrs_zOrderOnTop = 23;
        public static final int[] MapAttrs = {2130968661, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130969224, 2130969225, 2130969226, 2130969227, 2130969332, 2130969335, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969815, 2130969816, 2130969821, 2130969853};

        private styleable() {
        }
    }
}
