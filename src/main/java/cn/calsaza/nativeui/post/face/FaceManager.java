/*
 * Holds the fixed emoji set of 40 drawable resources, paired by index with 40 names and built once
 * into a shared instance. The private constructor joins the two arrays into Face objects keyed 0
 * to 39 in a SparseArray, and getInstance creates that instance on first use. Callers page through
 * the set with getFaceCount and getFaceList, or look a face up by its name with the SPLIT markers
 * removed.
 */
package cn.calsaza.nativeui.post.face;

import android.util.SparseArray;

import cn.calsaza.R;

import java.util.ArrayList;
import java.util.List;

public class FaceManager {

    /**
     * Marker character that wraps each stored name; getFaceResIdByName strips every occurrence
     * before comparing.
     */
    public static final String SPLIT = "△";

    /**
     * Position i here must match position i in faceNameArray, because the constructor pairs the
     * two arrays by index.
     */
    private final int [] faceResIdArray = new int[] {
            R.drawable.i_f01,
            R.drawable.i_f02, R.drawable.i_f03, R.drawable.i_f04, R.drawable.i_f05,
            R.drawable.i_f06, R.drawable.i_f07, R.drawable.i_f08, R.drawable.i_f09,
            R.drawable.i_f10, R.drawable.i_f11, R.drawable.i_f12, R.drawable.i_f13,
            R.drawable.i_f14, R.drawable.i_f15, R.drawable.i_f16, R.drawable.i_f17,
            R.drawable.i_f18, R.drawable.i_f19, R.drawable.i_f20, R.drawable.i_f21,
            R.drawable.i_f22, R.drawable.i_f23, R.drawable.i_f24, R.drawable.i_f25,
            R.drawable.i_f26, R.drawable.i_f27, R.drawable.i_f28, R.drawable.i_f29,
            R.drawable.i_f30, R.drawable.i_f31, R.drawable.i_f32, R.drawable.i_f33,
            R.drawable.i_f34, R.drawable.i_f35, R.drawable.i_f36, R.drawable.i_f37,
            R.drawable.i_f38, R.drawable.i_f39, R.drawable.i_f40
    };


    /**
     * Each entry starts and ends with SPLIT, and only the text between the markers is what
     * getFaceResIdByName matches against.
     */
    private final String [] faceNameArray = new String [] {
            "△/static/images/ui/emot/baidu/i_f01.png△",
            "△/static/images/ui/emot/baidu/i_f02.png△",
            "△/static/images/ui/emot/baidu/i_f03.png△",
            "△/static/images/ui/emot/baidu/i_f04.png△",
            "△/static/images/ui/emot/baidu/i_f05.png△",
            "△/static/images/ui/emot/baidu/i_f06.png△",
            "△/static/images/ui/emot/baidu/i_f07.png△",
            "△/static/images/ui/emot/baidu/i_f08.png△",
            "△/static/images/ui/emot/baidu/i_f09.png△",
            "△/static/images/ui/emot/baidu/i_f10.png△",
            "△/static/images/ui/emot/baidu/i_f11.png△",
            "△/static/images/ui/emot/baidu/i_f12.png△",
            "△/static/images/ui/emot/baidu/i_f13.png△",
            "△/static/images/ui/emot/baidu/i_f14.png△",
            "△/static/images/ui/emot/baidu/i_f15.png△",
            "△/static/images/ui/emot/baidu/i_f16.png△",
            "△/static/images/ui/emot/baidu/i_f17.png△",
            "△/static/images/ui/emot/baidu/i_f18.png△",
            "△/static/images/ui/emot/baidu/i_f19.png△",
            "△/static/images/ui/emot/baidu/i_f20.png△",
            "△/static/images/ui/emot/baidu/i_f21.png△",
            "△/static/images/ui/emot/baidu/i_f22.png△",
            "△/static/images/ui/emot/baidu/i_f23.png△",
            "△/static/images/ui/emot/baidu/i_f24.png△",
            "△/static/images/ui/emot/baidu/i_f25.png△",
            "△/static/images/ui/emot/baidu/i_f26.png△",
            "△/static/images/ui/emot/baidu/i_f27.png△",
            "△/static/images/ui/emot/baidu/i_f28.png△",
            "△/static/images/ui/emot/baidu/i_f29.png△",
            "△/static/images/ui/emot/baidu/i_f30.png△",
            "△/static/images/ui/emot/baidu/i_f31.png△",
            "△/static/images/ui/emot/baidu/i_f32.png△",
            "△/static/images/ui/emot/baidu/i_f33.png△",
            "△/static/images/ui/emot/baidu/i_f34.png△",
            "△/static/images/ui/emot/baidu/i_f35.png△",
            "△/static/images/ui/emot/baidu/i_f36.png△",
            "△/static/images/ui/emot/baidu/i_f37.png△",
            "△/static/images/ui/emot/baidu/i_f38.png△",
            "△/static/images/ui/emot/baidu/i_f39.png△",
            "△/static/images/ui/emot/baidu/i_f40.png△",
    };


    /**
     * Keys are the array indices 0 to count-1 with no gaps, so key i is also the i-th entry and
     * size() equals the face count.
     */
    private final SparseArray<Face> faceSparseArray = new SparseArray<>();

    private static FaceManager mFaceManager;

    /**
     * Loops over the name array's length and indexes the id array with the same i, so the id array
     * must be at least as long or construction throws ArrayIndexOutOfBoundsException.
     */
    private FaceManager(){
        int len = faceNameArray.length;
        for (int i = 0; i < len; i++) {
            Face face = new Face();
            face.setName(faceNameArray[i]);
            face.setFaceResId(faceResIdArray[i]);
            faceSparseArray.put(i, face);
        }
    }

    public static FaceManager getInstance(){
        if(mFaceManager == null) {
            synchronized (FaceManager.class){
                // This second check, made inside the lock, stops two threads that both saw null
                // from each building an instance.
                if(mFaceManager == null){
                    mFaceManager = new FaceManager();
                }
            }
        }
        return mFaceManager;
    }

    /**
     * Searches from key 0 upward and returns the first face whose stored name, with every SPLIT
     * removed, equals name exactly, or null if none does. A null name throws NullPointerException
     * at the first comparison.
     */
    public Face getFaceResIdByName(String name){
        for (int i = 0; i < faceSparseArray.size(); i++) {
            Face face = faceSparseArray.get(i);
            if(name.equals(face.getName().replace(SPLIT, ""))){
                return face;
            }
        }
        return null;
    }

    /**
     * 获取表情列表
     */
    public List<Face> getFaceList(int fromIndex, int toIndex){
        List<Face> faceList = new ArrayList<>();
        int len = toIndex;
        // fromIndex is inclusive and toIndex exclusive, so (0, 21) gives the first 21 faces.
        // SparseArray.get returns null for a missing key, so an index at or past getFaceCount adds
        // a null entry instead of throwing.
        for (int i = fromIndex; i < len; i++) {
            faceList.add(faceSparseArray.get(i));
        }
        return faceList;
    }

    public int getFaceCount(){
        return faceSparseArray.size();
    }
}
