package com.garvinix.skiapp.common.util;

import com.garvinix.skiapp.common.data.DataModule;
import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * Dictionary files: a list saved as a JSON array in <filesDir>/<name>.dic, which
 * DataModule.loadDict reads back.
 */
public class JSONUtil {

    public static void updateDict(List list, String name) {
        String path = DataModule.getDictFilePath() + "/" + name + ".dic";
        try (Writer out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
            out.write(new Gson().toJson(list));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
