package com.renrotor.samza.example.linkedin;

import java.util.ArrayList;
import java.util.List;

public class App {

    public static void main(String[] args) {
        List<Thread> workers = new ArrayList<Thread>();

        Collection.queue.add("http://rs.linkedin.com/pub/example-member/00/000/000"); //unos seed profila
        Collection.processed.put(Collection.queue.get(0), 1);
        
        Collection.count = 0; 
        Collection.flag = 0; //zastavica da je robot ustanovljen
        Collection.header = 0;
        Collection.headers.add("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_2) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0.1750.152 Safari/537.36");
        
        while (!Collection.queue.isEmpty()) {//test da li ima url-ova za procesiranje
            
            if (Collection.flag == 1) //ako je ustanovljeno da je bot, pauzirati na neko vreme
            {
                System.out.println("Zabrana pristupa,  otkriven robot");
                try { 
                    Thread.sleep(600000); 
                } catch (Exception ex) {}
            }
            
            try { //sleep da ne bi doslo do blokade
                Thread.sleep(300);
            } catch (InterruptedException ex1) {
                ex1.printStackTrace();
            }
            
            //uzimanje prvog url-a i brisanje istog iz queue-a (pravljenje FIFO)
            String url = Collection.queue.get(0);
            Collection.queue.remove(0);
            
            try {
                Thread worker = new Thread(new ThreadRunner(url)); //pokrenuti novi tred za obradu url-a i ekstraktovanje podataka
                workers.add(worker);
                worker.start();
            } catch (Exception e) {
                System.out.println("Neuspesno pokretanje treda");
            }
            
            //cekanje ukoliko je queue prazan, dok druge niti ne isprazne svoj deo posla
            try {
                if (Collection.queue.isEmpty()) {
                    System.out.println("Prazan queue, cekanje rezultata tredova");
                    for (Thread worker : workers) {
                        worker.join();
                    }
                    workers.clear();
                }
            } catch (InterruptedException ex1) {}
        }
    }
}
