/*
 * Loads a text asset from the app's AssetManager into one string through a companion object. Any
 * failure is printed and turned into a null result.
 */
package com.youzan.mobile.privacypolicytool.permission;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class AssetReader {
   public static final AssetReader.Companion Companion = new AssetReader.Companion();

   public static final class Companion {
      // Reads a text asset line by line; returns null when it cannot be read.
      public final String readAsset(Context context, String assetFileName) {
         try {
            AssetManager assets;
            InputStream stream;
            // With a null context the stream stays null, the reader constructor then throws, and
            // the generic catch returns null.
            if (context != null && (assets = context.getAssets()) != null) {
               stream = assets.open(assetFileName);
            } else {
               stream = null;
            }

            Reader reader = new InputStreamReader(stream);
            BufferedReader bufferedReader = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();

            while(true) {
               String line = bufferedReader.readLine();
               if (line == null) {
                  break;
               }

               // Every line, including the last, gets a single newline, so "\r\n" endings become
               // "\n" and an empty asset yields "".
               builder.append(line).append("\n");
            }

            // The reader is closed only on this success path.
            bufferedReader.close();
            return builder.toString();
         } catch (FileNotFoundException exception) {
            exception.printStackTrace();
         } catch (IOException exception) {
            exception.printStackTrace();
         } catch (Exception exception) {
            exception.printStackTrace();
         }

         return null;
      }

      private Companion() {
      }
   }
}
