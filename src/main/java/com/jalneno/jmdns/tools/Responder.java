/*
 * Advertises services over multicast DNS from a text file of four-line records: name, type, TXT
 * text and port. Comment lines starting with # and blank lines are skipped before each record. The
 * constructor registers each record with the given JmDNS instance, and main builds a fresh
 * instance and uses services.txt unless a path is given.
 */
package com.jalneno.jmdns.tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class Responder
{
    public Responder(JmDNS dns, String location) throws IOException
    {
        BufferedReader file = new BufferedReader(new FileReader(location));
        try
        {
            // Never returns; keeps running after the file is exhausted
            while (true)
            {
                String s = file.readLine();
                while (s != null && (s.startsWith("#") || s.trim().length() == 0))
                    s = file.readLine();
               
                if (s == null)
                    continue;
               
                String resName = s;
                String resType = file.readLine();
                String text = file.readLine();
                // A missing or non-numeric port line makes parseInt throw NumberFormatException,
                // leaving the constructor after the finally block closes the file.
                int port = Integer.parseInt(file.readLine());
                if (resType != null)
                {
                    // For example "_http._tcp" gains a dot and then "local." to become
                    // "_http._tcp.local.", while "_http._tcp.local." is left unchanged.
                    if (! resType.endsWith("."))
                        resType = resType + ".";
                    if (! resType.endsWith(".local."))
                        resType = resType + "local.";
                    dns.registerService(ServiceInfo.create(resType, resName, port, text));
                }
            }
        }
        finally
        {
            file.close();
        }
    }
   
    public static void main(String[] args) throws IOException
    {
        new Responder(JmDNS.create(),(args.length > 0 ? args[0] : "services.txt"));
    }

}
