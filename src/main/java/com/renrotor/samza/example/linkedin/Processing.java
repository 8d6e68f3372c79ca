package com.renrotor.samza.example.linkedin;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Processing {

    public void inspect(String url) {
        //promena stringa
        try {
            byte[] ptext = url.getBytes("ISO-8859-1");
            String value = new String(ptext, "UTF-8");
            Document doc = Jsoup.connect(value)
                    .userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.152 Safari/537.36")
                    .referrer("http://www.google.com")
                    .timeout(40000)
                    .get();
            onePage(doc, url);
            Collection.flag = 0;
        } catch (IOException e) { //hvatanje robota usled bana
            System.out.println("Nije moguce povezivanje na sajt.");
            
            Collection.flag = 1;
        }
    }

    protected void onePage(Document doc, String url) {
        try { //pokusati da zabelezite ime, ako ne uspe onda baci exception
            Element nameTemp = doc.select("span.full-name").first();
            Person person = new Person();
            person.name = nameTemp.text();
            person.profile = url;
        

            // Photo
            Element photoTemp = doc.select("div.profile-picture img").first();
            if (photoTemp != null) {
                person.photo = photoTemp.attr("src");
            }
            // Locality
            Element localityTemp = doc.select("span.locality").first();
            if (localityTemp != null) {
                person.locality = localityTemp.text();
            }

            // Industry
            Element industryTemp = doc.select("dd.industry").first();
            if (industryTemp != null) {
                person.industry = industryTemp.text();
            }
            
            // Education
            Elements educationTemp = doc.select(".background-education h4.summary.fn.org");
            if (educationTemp != null) {
                for (Element element : educationTemp) {
                    person.education.add(element.text());
                }
            }
            
            // Full profile
            Elements fullProfile = doc.select("a.signup-button"); // Za nereg/neulogovan posetioca
            if (fullProfile != null) {
                person.fullProfile = fullProfile.attr("href");
            }
            
            
            //RELATED PIPLE  
            Elements alsoViewedLinks = doc.select("div.insights-browse-map .browse-map-photo");
            for (Element element : alsoViewedLinks) {
                String link = element.attr("href");
                //promena stringa
                byte[] ptext = link.getBytes("ISO-8859-1");
                String value = new String(ptext, "UTF-8");
                if (!person.alsoViewed.contains(value)) {
                    person.alsoViewed.add(value);
                }
                if (Collection.processed.putIfAbsent(value,1) == null) {
                    Collection.queue.add(value);
                }
            }

            try {  
                Collection.persons.add(person);
                synchronized (Collection.class) {
                    Collection.count++;
                    System.out.println("Obradjenih: " + Collection.count);
                }
                
            } catch (Exception e) {
                System.out.println("PONOVLJENI");
            }
        } catch (Exception e) {
            System.out.println("Neispravan link");
        }
    }
}
