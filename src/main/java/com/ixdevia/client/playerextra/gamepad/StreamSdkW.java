/*
 * Turns gamepad input into synthetic touchscreen gestures for a TouchMotionListener, using
 * per-button and per-axis touch points loaded from a JSON mapping file. loadMapping reads and
 * parses the file on a background thread into KeyMapping entries and a target width and height.
 * handleKeyEvent and handleMotionEvent then match incoming events against those entries and drive
 * dispatchMapping or inline code that adds, moves and removes Pointer entries in the shared
 * MotionState. buildMotionEvent packs that state into a MotionEvent for the listener. currentAxes
 * keeps the previous axis values, so a joystick event only acts on pairs that changed, and hat
 * changes are handled afterwards by updateAxes.
 */
package com.ixdevia.client.playerextra.gamepad;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public methods that touch mappings and the touch state synchronize on this instance, because
 * the mapping file is parsed on a separate thread while input events arrive on the caller's
 * thread.
 */
public class StreamSdkW {
    /**
     * Receives every synthesized event together with width and height; when it is null, both
     * handlers return false without doing anything.
     */
    public TouchMotionListener listener = null;
    /**
     * Defaults for the coordinate space of the mapping points; parseMapping replaces them with the
     * file's "width" and "height" values and passes them on to the listener with each event.
     */
    public int width = 1280;
    public int height = 720;

    /**
     * Filled only by parseMapping, which keeps entries that have mapId, eventType, keyCode, x and
     * y; emptied again by clear and loadMapping.
     */
    public final List<KeyMapping> mappings = new ArrayList<>();
    /**
     * The one touch gesture in progress, shared by key and axis handling so that button and stick
     * pointers end up in the same multi-touch event.
     */
    public final MotionState motionState = new MotionState();
    /**
     * Axis values from the previous joystick event, compared with each new event to find the pairs
     * that changed.
     */
    public final AxisSnapshot currentAxes = new AxisSnapshot();

    /**
     * Resets the axis baseline before the mapping load starts, so the first joystick event is
     * compared against resting values rather than zeros.
     */
    public StreamSdkW(Context context, String mapId, TouchMotionListener listener){
        this.listener = listener;
        currentAxes.reset();
        loadMapping(context, mapId);

    }

    /**
     * One synthesized finger: pointerId is its slot in MotionState's bit mask, and mapId ties it
     * back to the KeyMapping that created it, which is how a later release or move finds it.
     */
    public static class Pointer {
        public int mapId;
        public int pointerId;
        public float x;
        public float y;

        public Pointer(){
        }

        public static int setMapId(Pointer p, int mapId){return p.mapId=mapId;}
        public static float setX(Pointer p, float x){return p.x=x;}
        public static float setY(Pointer p, float y){return p.y=y;}
        public static int setPointerId(Pointer p, int id) {return p.pointerId=id;}
        public static int getMapId(Pointer p){return p.mapId;}
        public static float getX(Pointer p){return p.x;}
        public static float getY(Pointer p){return p.y;}
        public static int getPointerId(Pointer p){return p.pointerId;}

        @Override
        public String toString(){
            return "(mapId= " + mapId + ", pointerId = " + pointerId + ", x = " + x + ", y = " + y + ")";
        }
    }


    /**
     * Holds the active fingers keyed by pointerId, plus the action code that buildMotionEvent
     * places in the next event.
     */
    public static class MotionState {
        public int action = -1;
        public long downTime;
        public long eventTime;
        /**
         * Bit i is set while a pointer with id i is present; at most the low 8 bits are used,
         * which caps a gesture at 8 fingers.
         */
        public int pointerMask = 0;
        /**
         * Keyed by pointerId, which equals the pointer's bit in pointerMask; indexOfPointer and
         * buildMotionEvent depend on that equality when they call get(i) for set bit i.
         */
        public Map<Integer, Pointer> pointers = new HashMap<>();

        public MotionState(){
        }

        /**
         * Records the pointer and sets its id bit, so findFreeSlot will not hand out that slot
         * again until removePointer runs.
         */
        private void addPointer(Pointer pointer) {
            pointers.put(Pointer.getPointerId(pointer), pointer);
            this.pointerMask = this.pointerMask | (0x01<<Pointer.getPointerId(pointer));
        }

        /**
         * Clears bit id: for mask 0b0111 and id 1 the result is 0b0101.
         */
        private void removePointer(int id) {
            pointers.remove(id);
            this.pointerMask = (~(0x01<<id)) & this.pointerMask;
        }

        /**
         * Returns the lowest clear bit below 8, or -1 when all 8 slots are taken; for mask 0b0101
         * it returns 1.
         */
        private int findFreeSlot(){
            int free = -1;
            for (int i = 0; i < 8; i++) {
                if (((this.pointerMask >> i) & 0x01) == 0) {
                    free = i;
                    break;
                }
            }
            return free;
        }

        /**
         * Linear search through the active pointers for the one created by a given mapping;
         * returns null when that mapping has no finger down.
         */
        private Pointer findPointerByMapId(int mapId){
            Pointer p = null;
            Iterator<Pointer> it = pointers.values().iterator();
            while (it.hasNext()){
                p = it.next();
                if(Pointer.getMapId(p) == mapId)
                    break;
                p = null;
            }
            return p;
        }

        /**
         * Gives the position of pointer id among the present pointers in ascending slot order,
         * which is the order buildMotionEvent uses for its arrays. For mask 0b0101 and id 2 the
         * result is 1. The result is -1 if the id is not found.
         */
        private int indexOfPointer(int id) {
            int index = -1, currentIndex = 0;
            // The loop stops early once currentIndex reaches the map size, because no set bit
            // beyond that point can still be unvisited.
            for (int i = 0; currentIndex < pointers.size() && i < 8; i++) {
                if (((this.pointerMask >> i) & 0x01) == 1) {
                    Pointer p = pointers.get(i);
                    if (p == null) {
                        continue;
                    }
                    if (Pointer.getPointerId(p) == id) {
                        index = currentIndex;
                        break;
                    }
                    currentIndex++;
                }
            }
            return index;
        }

        /**
         * Static accessors that let the outer class reach MotionState's private members through a
         * single calling style.
         */
        public static int nextFreeSlot(MotionState ms) {return ms.findFreeSlot();}
        public static int indexOfPointer(MotionState ms, int id) {return ms.indexOfPointer(id);}
        public static int getAction(MotionState ms){return ms.action;}
        public static void removePointer(MotionState ms, int id) {ms.removePointer(id);}
        public static Map getPointers(MotionState ms) {return ms.pointers;}
        public static void addPointer(MotionState ms, Pointer p){ms.addPointer(p);}
        public static Pointer findPointer(MotionState ms, int mapId){return ms.findPointerByMapId(mapId);}
        public static int getPointerMask(MotionState ms){return ms.pointerMask;}
        public static int setPointerMask(MotionState ms, int mask){return ms.pointerMask=mask;}
        public static int setAction(MotionState ms, int action){return ms.action=action;}
        public static long setDownTime(MotionState ms, long downTime){return ms.downTime=downTime;}
        public static long setEventTime(MotionState ms, long eventTime) {return ms.eventTime = eventTime;}

        @Override
        public String toString(){
            StringBuilder sb = new StringBuilder();
            sb.append("mJSMotionEvent: size = ").append(pointers.size())
                    .append(", action = ").append(action)
                    .append(", pointerMask = ").append(pointerMask)
                    .append(", pointers = {");
            for (Pointer p : pointers.values()){
                sb.append("(")
                        .append(Pointer.getX(p)).append(", ")
                        .append(Pointer.getY(p))
                        .append("), ");
            }
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * Holds the x and y values of one two-axis control from a joystick MotionEvent.
     */
    public static class AxisPair {
        public float x;
        public float y;

        public AxisPair() {
        }

        public static float setX(AxisPair p, float x){return p.x=x;}
        public static float setY(AxisPair p, float y){return p.y=y;}
        public static float getX(AxisPair p){return p.x;}
        public static float getY(AxisPair p){return p.y;}
    }

    /**
     * Four axis pairs, filled by handleMotionEvent in this order: 0 is AXIS_X/AXIS_Y, 1 is
     * AXIS_Z/AXIS_RZ, 2 is the left and right triggers, and 3 is the hat X/Y.
     */
    public static class AxisSnapshot {
        public AxisPair[] axes;

        public AxisSnapshot() {
            axes = new AxisPair[4];
            for (int i = 0; i < 4; i++) {
                axes[i] = new AxisPair();
            }
        }

        /**
         * Copies values field by field into this snapshot's own AxisPair objects, so later changes
         * to the source do not affect it; a null source leaves the snapshot unchanged.
         */
        private void copyFrom(AxisSnapshot currentAxes) {
            if (currentAxes == null) {
                return;
            }

            for (int i = 0; i < 4; i++) {
                AxisPair.setX(axes[i], AxisPair.getX(currentAxes.axes[i]));
                AxisPair.setY(axes[i], AxisPair.getY(currentAxes.axes[i]));
            }
        }

        // resting values of the axes
        private void reset(){
            // Sets pairs 0 and 1 to the constant and pairs 2 and 3 to zero; handleMotionEvent
            // treats a pair equal to either (0.003921628f, 0.003921628f) or (0, 0) as released.
            AxisPair.setX(axes[0], 0.003921628f);
            AxisPair.setY(axes[0], 0.003921628f);
            AxisPair.setX(axes[1], 0.003921628f);
            AxisPair.setY(axes[1], 0.003921628f);
            AxisPair.setX(axes[2], 0.0f);
            AxisPair.setY(axes[2], 0.0f);
            AxisPair.setX(axes[3], 0.0f);
            AxisPair.setY(axes[3], 0.0f);

        }

        public static void reset(AxisSnapshot a){a.reset();}
        public static void copyFrom(AxisSnapshot a, AxisSnapshot b){a.copyFrom(b);}
        public static AxisPair[] getAxes(AxisSnapshot a){return a.axes;}
    }

    /**
     * One entry from the mapping file. Code in this class reads eventType 0 as an axis pair with
     * its own finger, 1 as a hat direction, and 2 as a gamepad button, whose finger may also
     * follow moveAxis.
     */
    public static class KeyMapping {
        public int eventType;
        public int keyCode;
        public int x = -1, y = -1;
        /**
         * Index of the axis pair (0–3) that moves this button's finger while it is held; stays -1
         * when absent, so it matches no pair.
         */
        public int moveAxis = -1;
        /**
         * Scales axis values into a pixel offset from (x, y); for example radius 100 with an axis
         * value of 0.5 moves the finger 50 units.
         */
        public int radius;
        public String desc;
        public int mapId;

        public KeyMapping(){
        }

        public static String setDesc(KeyMapping km, String desc){return km.desc=desc;}
        public static int setMapId(KeyMapping km, int mapId){return km.mapId=mapId;}
        public static int setX(KeyMapping km, int x){return km.x=x;}
        public static int setY(KeyMapping km, int y){return km.y=y;}
        public static int setEventType(KeyMapping km, int type){return km.eventType=type;}
        public static int setKeyCode(KeyMapping km, int keyCode){return km.keyCode=keyCode;}
        public static int setMoveAxis(KeyMapping km, int moveAxis){return km.moveAxis=moveAxis;}
        public static int setRadius(KeyMapping km, int radius){return km.radius=radius;}
        public static int getMapId(KeyMapping km){return km.mapId;}
        public static int getX(KeyMapping km){return km.x;}
        public static int getY(KeyMapping km){return km.y;}
        public static int getEventType(KeyMapping km){return km.eventType;}
        public static int getKeyCode(KeyMapping km){return km.keyCode;}
        public static int getMoveAxis(KeyMapping km){return km.moveAxis;}
        public static int getRadius(KeyMapping km){return km.radius;}

        @Override
        public String toString(){
            return "(" +
                    "mapId= " + mapId + ", " +
                    "desc = " + desc + ", " +
                    "eventType = " + eventType + ", " +
                    "keyCode = " + keyCode + ", " +
                    "x = " + x + ", " +
                    "y = " + y + ", " +
                    "moveAxis = " + moveAxis + ", " +
                    "radius = " + radius +
                    ")";
        }
    }

    /**
     * Produces a touchscreen MotionEvent from the current pointers, or null when the state is null
     * or inconsistent. Pointers are written in ascending slot order, so the index bits in a
     * POINTER_UP action computed by indexOfPointer refer to the same array positions.
     */
    private MotionEvent buildMotionEvent(MotionState ms){
        if(ms == null)
            return null;
        int size = MotionState.getPointers(ms).size();
        MotionEvent.PointerProperties pps[] = new MotionEvent.PointerProperties[size];
        MotionEvent.PointerCoords pcs[] = new MotionEvent.PointerCoords[size];
        int index = 0;
        // Walks the slot bits rather than the map values to get a fixed ordering.
        for (int i = 0; index < size && i < 8; i++) {
            if (((MotionState.getPointerMask(ms) >> i) & 0x01) == 1) { // exist pointer
                Pointer p = (Pointer) MotionState.getPointers(ms).get(i);
                if (p != null) {
                    pps[index] = new MotionEvent.PointerProperties();
                    pps[index].id = Pointer.getPointerId(p);
                    pps[index].toolType = MotionEvent.TOOL_TYPE_FINGER;
                    pcs[index] = new MotionEvent.PointerCoords();
                    pcs[index].x = Pointer.getX(p);
                    pcs[index].y = Pointer.getY(p);
                    index++;
                }
            }
        }
        // A mismatch means a mask bit and a map key disagree, so the event would have null array
        // entries; null is returned instead.
        if(index != size) {
            Log.e("GamepadMapping","convertToMotionEvent failed! wrong format data");
            return null;
        }

        // Both the down time and the event time take the current uptime.
        long now = SystemClock.uptimeMillis();
        int metaState = 0;
        float xPrecision = 1;
        float yPrecision = 1;
        int deviceId = 0;
        int edgeFlags = 0;
        int action = MotionState.getAction(ms);
        int source = InputDevice.SOURCE_TOUCHSCREEN;
        int prop = 0;

        // The pointer count and arrays come from the same loop, and the source is set to the
        // touchscreen so the listener sees an ordinary finger event.
        MotionEvent event = MotionEvent.obtain(now, now, action, size, pps,
                pcs, metaState, prop, xPrecision, yPrecision, deviceId,
                edgeFlags, source,prop);
        return event;
    }

    /**
     * Static entry point for the private file reader, used by the background thread in
     * loadMapping.
     */
    public static String readMappingFile(StreamSdkW s, Context ctx, String id){
        return s.readMappingFile(ctx, id);
    }

    /**
     * Returns the whole file as UTF-8 text, or null if the file is missing or reading fails.
     */
    private String readMappingFile(Context context, String mappingId) {
        // The path is built from external storage, a fixed folder, the app's package name and the
        // mapping id, in the form mapping.<id>.json.
        File file = new File(Environment.getExternalStorageDirectory().getPath()
                + "/qcom/" + context.getPackageName() + "/mapping." + mappingId + ".json");
        FileInputStream fin = null;
        String str = null;
        try {
            if (file.exists()) {
                fin = new FileInputStream(file);
                // Allocates the whole file at once, based on its reported length.
                int length = (int) file.length();
                byte[] buffer = new byte[length];
                int offset = 0, ret = 0;
                // read may return fewer bytes than requested, so the loop keeps filling from
                // offset until it returns 0 or -1.
                while ((ret = fin.read(buffer, offset, length - offset)) > 0) {
                    offset += ret;
                }
                str = new String(buffer, "UTF-8");
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any exception leaves str null, so callers see the same result as for a missing file.
            Log.e("GamepadMapping", e.toString());
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // null here is filtered out by TextUtils.isEmpty in loadMapping, so a missing or
        // unreadable file leaves the mappings empty.
        return str;
    }

    /**
     * Presses or releases the finger for one mapping. On press it adds a new pointer at (x, y)
     * unless one exists already; on release it sends the event and then removes the pointer. Other
     * action values do nothing.
     */
    private void dispatchMapping(int action, KeyMapping km){
        if(km == null)
            return;
        if(action == MotionEvent.ACTION_DOWN) {
            // Looking up by mapId makes key repeats harmless, since a second ACTION_DOWN finds the
            // existing finger and sends nothing.
            Pointer p = MotionState.findPointer(motionState, KeyMapping.getMapId(km));
            if(p == null){
                p = new Pointer();
                // If all 8 slots are in use, the id becomes -1 and the press is dropped.
                int key = MotionState.nextFreeSlot(motionState);
                if(Pointer.setPointerId(p, key) == -1)
                    return;
                Pointer.setMapId(p, KeyMapping.getMapId(km));
                Pointer.setX(p, (float)KeyMapping.getX(km));
                Pointer.setY(p, (float)KeyMapping.getY(km));
                // The first finger of a gesture must be ACTION_DOWN; any later finger needs
                // ACTION_POINTER_DOWN with a value in the index bits.
                if(MotionState.getPointers(motionState).size() == 0) {
                    MotionState.setAction(motionState, MotionEvent.ACTION_DOWN);
                }
                else
                    MotionState.setAction(motionState, ((Pointer.getPointerId(p))<<MotionEvent.ACTION_POINTER_INDEX_SHIFT) + MotionEvent.ACTION_POINTER_DOWN);
                // The pointer is added before the event is built, so the new finger appears in the
                // DOWN event.
                MotionState.addPointer(motionState, p);

                MotionEvent event = buildMotionEvent(motionState);
                listener.onTouchMotionEvent(event, width, height);
            }
        } else if(action == MotionEvent.ACTION_UP){
            // Releasing a mapping whose finger is not down, for example after slot exhaustion,
            // does nothing.
            Pointer p = MotionState.findPointer(motionState, KeyMapping.getMapId(km));
            if(p != null){
                // The last finger ends the gesture with ACTION_UP; otherwise ACTION_POINTER_UP
                // carries the finger's array position, for example 1 when slots 0 and 2 are active
                // and slot 2 is released.
                if(MotionState.getPointers(motionState).size() == 1)
                    MotionState.setAction(motionState, MotionEvent.ACTION_UP);
                else {
                    int index = MotionState.indexOfPointer(motionState, Pointer.getPointerId(p));
                    if(index == -1)
                        return;
                    MotionState.setAction(motionState, (index<<MotionEvent.ACTION_POINTER_INDEX_SHIFT) + MotionEvent.ACTION_POINTER_UP);
                }
                // The event is built before removal because an UP event must still contain the
                // lifted finger.
                MotionEvent event = buildMotionEvent(motionState);
                listener.onTouchMotionEvent(event, width, height);

                MotionState.removePointer(motionState, Pointer.getPointerId(p));
            }
        }
    }

    // hat directions are dispatched like keys of mappings with event type 1
    private synchronized void updateAxes(AxisSnapshot newAxes){
        KeyMapping km = null;
        int action;
        float currentX, currentY, mapX, mapY;
        // Hat X: a move to 0 releases, and any non-zero value presses. keyCode 3 is used when the
        // relevant value is 1.0 (the new value on press, the old value on release), otherwise
        // keyCode 2. For example, 0 to 1.0 presses keyCode 3, then 1.0 to 0 releases keyCode 3.
        currentX = AxisPair.getX(AxisSnapshot.getAxes(currentAxes)[3]);
        mapX = AxisPair.getX(AxisSnapshot.getAxes(newAxes)[3]);
        if(currentX != mapX){
            int keyCode;
            if(AxisPair.getX(AxisSnapshot.getAxes(newAxes)[3]) == 0) {
                keyCode = 2;
                if(AxisPair.getX(AxisSnapshot.getAxes(currentAxes)[3]) != 1.0f)
                    action = MotionEvent.ACTION_UP;
                else {
                    action = MotionEvent.ACTION_UP;
                    keyCode = 3;
                }
            } else {
                keyCode = 2;
                if(AxisPair.getX(AxisSnapshot.getAxes(newAxes)[3]) != 1.0f)
                    action = MotionEvent.ACTION_DOWN;
                else{
                    action = MotionEvent.ACTION_DOWN;
                    keyCode = 3;
                }
            }
            // Uses the first eventType 1 entry with that keyCode; if there is none, the hat change
            // is ignored.
            for (KeyMapping kmi : mappings) {
                if (KeyMapping.getEventType(kmi) == 1 && KeyMapping.getKeyCode(kmi) == keyCode) {
                    km = kmi;
                    break;
                }
            }
            if (km != null) {
                dispatchMapping(action, km);
            }
        }
        // Hat Y follows the same pattern with keyCode 0 for non-1.0 values and keyCode 1 for 1.0.
        currentY = AxisPair.getY(AxisSnapshot.getAxes(currentAxes)[3]);
        mapY = AxisPair.getY(AxisSnapshot.getAxes(newAxes)[3]);
        if(currentY != mapY){
            km = null;
            int keyCode;
            if(AxisPair.getY(AxisSnapshot.getAxes(newAxes)[3]) == 0) {
                keyCode = 0;
                if(AxisPair.getY(AxisSnapshot.getAxes(currentAxes)[3]) != 1.0f)
                    action = MotionEvent.ACTION_UP;
                else {
                    action = MotionEvent.ACTION_UP;
                    keyCode = 1;
                }
            } else {
                keyCode = 0;
                if(AxisPair.getY(AxisSnapshot.getAxes(newAxes)[3]) != 1.0f)
                    action = MotionEvent.ACTION_DOWN;
                else{
                    action = MotionEvent.ACTION_DOWN;
                    keyCode = 1;
                }
            }
            for (KeyMapping kmi : mappings) {
                if (KeyMapping.getEventType(kmi) == 1 && KeyMapping.getKeyCode(kmi) == keyCode) {
                    km = kmi;
                    break;
                }
            }
            if (km != null) {
                dispatchMapping(action, km);
            }
        }
    }

    /**
     * Static entry point used by the loader thread.
     */
    public static void parseMapping(StreamSdkW s, String str){ s.parseMapping(str); }
    /**
     * Replaces the mapping list and the target size from a JSON object with "width", "height" and
     * a "mapping" array of entry objects.
     */
    private synchronized void parseMapping(String json) {
        // Empty or null input returns before the clear, so the existing mappings stay in place.
        if(json == null || json.length() <= 0)
            return;

        this.mappings.clear();

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing size keys fall back to 1280×720.
            width = jsonObject.optInt("width", 1280);
            height = jsonObject.optInt("height", 720);
            JSONArray jsonArray = jsonObject.optJSONArray("mapping");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    // Array items that are not JSON objects give null here and are skipped.
                    JSONObject joInfo = (JSONObject) jsonArray.opt(i);
                    if (joInfo == null)
                        continue;
                    KeyMapping km = new KeyMapping();
                    KeyMapping.setMapId(km, joInfo.optInt("mapId", -1));
                    KeyMapping.setDesc(km, joInfo.optString("desc"));
                    KeyMapping.setEventType(km, joInfo.optInt("eventType", -1));
                    KeyMapping.setKeyCode(km, joInfo.optInt("keyCode", -1));
                    KeyMapping.setX(km, joInfo.optInt("x", -1));
                    KeyMapping.setY(km, joInfo.optInt("y", -1));
                    KeyMapping.setMoveAxis(km, joInfo.optInt("moveAxis", -1));
                    KeyMapping.setRadius(km, joInfo.optInt("radius", -1));
                    // Entries without mapId, eventType, keyCode, x or y are dropped; moveAxis and
                    // radius may stay at -1.
                    if(KeyMapping.getMapId(km) == -1 || KeyMapping.getEventType(km) == -1
                            || KeyMapping.getKeyCode(km) == -1 || KeyMapping.getX(km) == -1
                            || KeyMapping.getY(km) == -1){
                        continue;
                    }
                    mappings.add(km);
                }
            }

        } catch (JSONException | NumberFormatException e) {
            // A parse error stops the loop, but entries added before it remain in mappings.
            e.printStackTrace();
        }

        Log.i("GamepadMapping", "gamepad mapping items:");
        for (KeyMapping mapping : this.mappings) {
            Log.i("GamepadMapping", mapping.toString());
        }
    }

    /**
     * Empties the mapping list and the active pointer map under the lock.
     */
    public void clear(){
        synchronized (this) {
            this.mappings.clear();
            MotionState.getPointers(motionState).clear();
        }
    }

    /**
     * Clears the mappings and the touch state synchronously, then reads and parses the file on a
     * new thread. Until that thread finishes, both handlers see an empty mapping list and return
     * false.
     */
    public void loadMapping(Context context, final String path){
        synchronized (this) {
            // Resetting the mask together with the map keeps the slot bits in line with the map
            // keys for the next gesture.
            this.mappings.clear();
            MotionState.getPointers(motionState).clear();
            MotionState.setPointerMask(motionState, 0x00);
        }
        // The file read runs outside the lock; only parseMapping synchronizes, so input handling
        // is blocked just while the list is rebuilt.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mapping = readMappingFile(context, path);
                if(!TextUtils.isEmpty(mapping))
                    parseMapping(StreamSdkW.this, mapping);
            }
        }).start();
    }

    /**
     * Returns false only when there is no listener, there are no mappings, or the key is not a
     * gamepad button. Any other gamepad button is reported as handled, even with no matching
     * mapping.
     */
    public synchronized boolean handleKeyEvent(KeyEvent ev) {
        if(listener == null || this.mappings.isEmpty())
            return false;
        int keyCode = ev.getKeyCode();
        if(!KeyEvent.isGamepadButton(keyCode))
            return false;

        // Both times are stored on the shared state before dispatch.
        MotionState.setDownTime(motionState, ev.getDownTime());
        MotionState.setEventTime(motionState, ev.getEventTime());

        KeyMapping km = null;
        for (KeyMapping kmi : this.mappings) {
            // Only eventType 2 entries are button mappings; the first entry with this keyCode is
            // used.
            if(KeyMapping.getKeyCode(kmi) == keyCode && KeyMapping.getEventType(kmi) == 2) {
                km = kmi;
                break;
            }
        }

        if(km == null)
            return true;

        int action;
        // Only press and release are translated; other key actions such as ACTION_MULTIPLE are
        // consumed without a touch event.
        switch (ev.getAction()) {
            case KeyEvent.ACTION_DOWN:
                action = MotionEvent.ACTION_DOWN;
                break;
            case KeyEvent.ACTION_UP:
                action = MotionEvent.ACTION_UP;
                break;
            default:
                return true;
        }
        dispatchMapping(action, km);
        return true;
    }

    /**
     * Translates joystick axes into touches. For each of the four axis pairs that changed, an
     * eventType 0 mapping for that pair presses, moves or releases its own finger; otherwise
     * fingers of held buttons whose moveAxis is that pair are moved. All moves are then sent as a
     * single ACTION_MOVE event. Hat handling and the baseline update follow.
     */
    public synchronized boolean handleMotionEvent(MotionEvent ev) {
        int i;
        Pointer p = null;

        // Events from other sources, for example a gamepad's key-style input, are left to the
        // caller.
        if(listener == null || this.mappings.isEmpty() || ev.getSource() != InputDevice.SOURCE_JOYSTICK)
            return false;

        MotionState.setDownTime(motionState, ev.getDownTime());
        MotionState.setEventTime(motionState, ev.getEventTime());

        // A new snapshot per event, so the comparison with currentAxes and the later copy work on
        // separate objects.
        AxisSnapshot newAxes = new AxisSnapshot();
        AxisPair.setX(AxisSnapshot.getAxes(newAxes)[0], ev.getAxisValue(MotionEvent.AXIS_X));
        AxisPair.setY(AxisSnapshot.getAxes(newAxes)[0], ev.getAxisValue(MotionEvent.AXIS_Y));
        AxisPair.setX(AxisSnapshot.getAxes(newAxes)[1], ev.getAxisValue(MotionEvent.AXIS_Z));
        AxisPair.setY(AxisSnapshot.getAxes(newAxes)[1], ev.getAxisValue(MotionEvent.AXIS_RZ));
        AxisPair.setX(AxisSnapshot.getAxes(newAxes)[2], ev.getAxisValue(MotionEvent.AXIS_LTRIGGER));
        AxisPair.setY(AxisSnapshot.getAxes(newAxes)[2], ev.getAxisValue(MotionEvent.AXIS_RTRIGGER));
        AxisPair.setX(AxisSnapshot.getAxes(newAxes)[3], ev.getAxisValue(MotionEvent.AXIS_HAT_X));
        AxisPair.setY(AxisSnapshot.getAxes(newAxes)[3], ev.getAxisValue(MotionEvent.AXIS_HAT_Y));

        KeyMapping km = null;
        float currentX, currentY, mapX, mapY;

        // index of the axis pair, matched against keyCode / moveAxis of the mappings
        int[] mapKeyCode = { 0, 1, 2, 3 };
        boolean ret = false;
        // Each pair is compared as a whole; a change on either axis selects it.
        for (i = 0; i < 4; i++) {
            currentX = AxisPair.getX(AxisSnapshot.getAxes(currentAxes)[i]);
            currentY = AxisPair.getY(AxisSnapshot.getAxes(currentAxes)[i]);
            mapX = AxisPair.getX(AxisSnapshot.getAxes(newAxes)[i]);
            mapY = AxisPair.getY(AxisSnapshot.getAxes(newAxes)[i]);
            if(currentX != mapX || currentY != mapY) { // move or stop
                km = null;
                for (KeyMapping kmi : this.mappings) {
                    // keyCode of an eventType 0 entry is the pair index, for example 1 for the
                    // Z/RZ pair.
                    if(KeyMapping.getEventType(kmi) == 0 && KeyMapping.getKeyCode(kmi) == mapKeyCode[i]){
                        km = kmi;
                        break;
                    }
                }
                if(km != null) { // axis is mapped to its own pointer
                    p = MotionState.findPointer(motionState, KeyMapping.getMapId(km));
                    // The first change on an axis only places the finger at the mapping's (x, y),
                    // without the axis offset; later changes move it.
                    if(p == null) {
                        p = new Pointer();
                        // With all 8 slots taken, this pair is skipped for this event.
                        int key = MotionState.nextFreeSlot(motionState);
                        if(Pointer.setPointerId(p, key) == -1)
                            continue;
                        Pointer.setMapId(p, KeyMapping.getMapId(km));
                        Pointer.setX(p, (float)KeyMapping.getX(km));
                        Pointer.setY(p, (float)KeyMapping.getY(km));
                        if(MotionState.getPointers(motionState).size() == 0) {
                            MotionState.setAction(motionState, MotionEvent.ACTION_DOWN);
                        }
                        else
                            MotionState.setAction(motionState, ((Pointer.getPointerId(p))<<MotionEvent.ACTION_POINTER_INDEX_SHIFT) + MotionEvent.ACTION_POINTER_DOWN);
                        MotionState.addPointer(motionState, p);

                        MotionEvent event = buildMotionEvent(motionState);
                        listener.onTouchMotionEvent(event, width, height);
                    } else {
                        // The position is (x + radius·value, y + radius·value), truncated to an
                        // int. For x 200, radius 100 and value 0.333, that gives 233.
                        Pointer.setX(p, (float)(int)(KeyMapping.getX(km)+KeyMapping.getRadius(km)*AxisPair.getX(AxisSnapshot.getAxes(newAxes)[i])));
                        Pointer.setY(p, (float)(int)(KeyMapping.getY(km)+KeyMapping.getRadius(km)*AxisPair.getY(AxisSnapshot.getAxes(newAxes)[i])));
                        // Both values at the reset constant or both at zero count as the stick at
                        // rest, so the finger is lifted; otherwise it is a move.
                        if((AxisPair.getX(AxisSnapshot.getAxes(newAxes)[i]) == 0.003921628f
                                && AxisPair.getY(AxisSnapshot.getAxes(newAxes)[i]) == 0.003921628f)
                                || (AxisPair.getX(AxisSnapshot.getAxes(newAxes)[i]) == 0.0f && AxisPair.getY(AxisSnapshot.getAxes(newAxes)[i]) == 0.0f)) {
                            // The same UP and POINTER_UP selection as in dispatchMapping, with the
                            // event built before the pointer is removed.
                            if (MotionState.getPointers(motionState).size() == 1) {
                                MotionState.setAction(motionState, MotionEvent.ACTION_UP);
                            } else {
                                int index = MotionState.indexOfPointer(motionState, Pointer.getPointerId(p));
                                if(index == -1)
                                    continue;
                                MotionState.setAction(motionState, (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT) + MotionEvent.ACTION_POINTER_UP);
                            }
                            MotionEvent event = buildMotionEvent(motionState);
                            listener.onTouchMotionEvent(event, width, height);

                            MotionState.removePointer(motionState, Pointer.getPointerId(p));
                        } else {
                            // Moves are not sent here; ret defers them so several pairs moving in
                            // one event produce a single ACTION_MOVE with all updated positions.
                            MotionState.setAction(motionState, MotionEvent.ACTION_MOVE);
                            ret = true;
                        }
                    }
                }
                else { // move the pointers of mappings that use this axis as move axis
                    // Every held button mapping that uses this pair as moveAxis is moved; mappings
                    // whose finger is not down are skipped.
                    for (KeyMapping kmi : this.mappings) {
                        if(KeyMapping.getEventType(kmi) == 2 && KeyMapping.getMoveAxis(kmi) == mapKeyCode[i]){
                            p = MotionState.findPointer(motionState, KeyMapping.getMapId(kmi));
                            if(p != null){
                                MotionState.setAction(motionState, MotionEvent.ACTION_MOVE);
                                Pointer.setX(p, (float)(int)(KeyMapping.getX(kmi)+KeyMapping.getRadius(kmi)*AxisPair.getX(AxisSnapshot.getAxes(newAxes)[i])));
                                Pointer.setY(p, (float)(int)(KeyMapping.getY(kmi)+KeyMapping.getRadius(kmi)*AxisPair.getY(AxisSnapshot.getAxes(newAxes)[i])));
                                ret = true;
                            }
                        }
                    }
                }
            }
        }
        // Resets the action to MOVE, since a press or release earlier in the loop may have left a
        // different action.
        if(ret) {
            MotionState.setAction(motionState, MotionEvent.ACTION_MOVE);
            MotionEvent event = buildMotionEvent(motionState);
            listener.onTouchMotionEvent(event, width, height);
        }

        // updateAxes compares newAxes with the previous values, so it must run before copyFrom
        // overwrites currentAxes.
        updateAxes(newAxes);
        AxisSnapshot.copyFrom(currentAxes,newAxes);
        return true;
    }
    /**
     * Implemented by the caller to receive each synthesized touchscreen event with the mapping's
     * width and height; the event may be null when buildMotionEvent rejects the state.
     */
    public interface TouchMotionListener {
        void onTouchMotionEvent(MotionEvent event, int screenWidth, int screenHeight);
    }
}
