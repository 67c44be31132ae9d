/*
 * Asks the server whether operations are allowed at the given coordinates and reports the answer
 * through the action manager instead of a UI drawer. The constructor reads latitude and longitude
 * from the bundle. run sends them in a "check"/"geolocation" request parsed by
 * LocationCheckHandler, calls catchWorkerCompleted or catchWorkerFailed for this task ID, and
 * finally unregisters the worker.
 */
package com.valritix.mbcphone.threads.worker;

import android.os.Bundle;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BankDataIndex;
import com.valritix.mbcphone.xml.parser.LocationCheckHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LocationCheckDataWorker extends BaseDataWorker
{
    private final Double latitude;
    private final Double longitude;

    public LocationCheckDataWorker(MBSClient application, String taskID, BankDataIndex bankData, Bundle workerParameters)
    {
        super(application, taskID, bankData, workerParameters);
        // Absent coordinates default to 0.0, which is then sent unchanged.
        latitude = workerParameters.getDouble("LATITUDE", 0D);
        longitude = workerParameters.getDouble("LONGITUDE", 0D);
    }

    @Override
    public void run()
    {
        try
        {
            boolean success = false;
            LocationCheckHandler handler = new LocationCheckHandler();

            Document requestXML = super.getHeaderDocument("check", "geolocation", "");
            Element pNode = requestXML.createElement("p");
            // Double.toString gives forms such as "0.0" or "55.75", while very small or very large
            // values come out in exponent form, such as "1.0E-4".
            pNode.setAttribute("la", latitude.toString());
            pNode.setAttribute("lo", longitude.toString());
            requestXML.getDocumentElement().appendChild(pNode);

            success = super.requestDataFromServer(requestXML, handler);
            if (success)
            {
                Bundle resultParams = new Bundle();
                // The answer is passed back as a boolean under "IsAllowOperation" in a new bundle.
                resultParams.putBoolean("IsAllowOperation", handler.isAllowOperations());

                application.getActionManager().catchWorkerCompleted(taskID, resultParams);
            }
            else
                application.getActionManager().catchWorkerFailed(taskID, errors);
        }
        catch (Exception e)
        {
            // An exception becomes a connection error and is reported through the same failure
            // call as an unsuccessful request.
            addServerConnectionError();
            application.getActionManager().catchWorkerFailed(taskID, errors);
        }
        finally
        {
            application.getDataWorkersManager().removeWorker(this);
        }
    }
}
